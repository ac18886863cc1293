package com.allefen.core_sportmaniacs.model.photo;

import java.io.Serializable;

/**
 * A race photo of an athlete: the full-size URL and a resized one for thumbnails.
 */
public class Photo implements Serializable {

    /**
     * Read-only: neither URL has a setter in this class.
     */
    private String url;
    private String resize;

    public String getUrl() {
        return url;
    }

    public String getResize() {
        return resize;
    }
}
