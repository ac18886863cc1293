package com.allefen.core_sportmaniacs.datastore.dao.api.model;

/**
 * Answer of a photo upload: status "ok" and the URL of the saved photo.
 */
public class ResponseSavePhoto {

    /**
     * Callers compare it; this class has no isOk helper, unlike AthleteResponse.
     */
    private String status;
    private String data;

    public String getStatus() {
        return status;
    }

    public String getData() {
        return data;
    }
}
