package com.allefen.core_sportmaniacs.model.photo;

/**
 * Answer of the athlete photos call: status "ok" and the photos.
 */
public class PhotosResponse {

    private String status;
    private Photos data;

    /**
     * Exact, case-sensitive match on "ok"; a null or other status means failure.
     */
    public boolean isOk() {
        return "ok".equals(status);
    }

    public Photos getData() {
        return data;
    }
}
