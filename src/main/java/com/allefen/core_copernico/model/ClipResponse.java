package com.allefen.core_copernico.model;

/**
 * Answer of the clip service: the URL of the clip, empty when nothing was recorded.
 */
public class ClipResponse {

    /**
     * Test this with StringUtils.isEmpty, which covers both empty and null.
     */
    private String clipUrl;

    public String getClipUrl() {
        return clipUrl;
    }
}
