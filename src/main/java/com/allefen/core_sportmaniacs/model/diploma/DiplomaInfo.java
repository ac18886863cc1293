package com.allefen.core_sportmaniacs.model.diploma;

import java.io.Serializable;

/**
 * The athlete's diploma: "link" (a URL to download) or "canvas" (composed on the device over the
 * background image at url).
 */
public class DiplomaInfo implements Serializable {

    private String type;
    private String url;

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
