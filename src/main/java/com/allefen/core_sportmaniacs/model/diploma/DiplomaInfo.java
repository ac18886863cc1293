package com.allefen.core_sportmaniacs.model.diploma;

import java.io.Serializable;

/**
 * The athlete's diploma: "link" (a URL to download) or "canvas" (composed on the device).
 */
public class DiplomaInfo implements Serializable {

    /**
     * Compared with "link" and "canvas" exactly; any other value matches neither.
     */
    private String type;
    /** The diploma's file: a "link" diploma's download, a "canvas" diploma's image (which the image viewer shows). */
    private String url;

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
