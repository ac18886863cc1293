package com.allefen.core_sportmaniacs.model.user;

/**
 * The user's photo in its sizes (URLs).
 */
public class UserPhoto {

    private String md;
    private String sm;

    public String getMd() {
        return md;
    }

    public void setMd(String md) {
        this.md = md;
    }

    public String getSm() {
        return sm;
    }

    public void setSm(String sm) {
        this.sm = sm;
    }

    /**
     * The first size that has a URL, largest first; null when none has.
     */
    public String getFirstValid() {
        // Empty strings count as missing, so an empty md falls through to sm.
        if (md != null && !md.isEmpty()) return md;
        if (sm != null && !sm.isEmpty()) return sm;
        return null;
    }
}
