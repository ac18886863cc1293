package com.allefen.core_sportmaniacs.model.photo;

import java.util.List;

/**
 * The photos of an athlete in a race.
 */
public class Photos {

    private List<Photo> photos;

    /**
     * Null when no list was set; check before iterating.
     */
    public List<Photo> getPhotos() {
        return photos;
    }
}
