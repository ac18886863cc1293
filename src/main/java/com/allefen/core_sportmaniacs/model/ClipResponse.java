package com.allefen.core_sportmaniacs.model;

/**
 * Answer of the clip service: the URL of the clip cut from a stream.
 */
public class ClipResponse {

    /**
     * A single URL string; nothing else from the answer is kept.
     */
    private String clipUrl;

    public String getClipUrl() {
        return clipUrl;
    }
}
