package com.allefen.core_sportmaniacs.datastore.photo;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.photo.PhotosResponse;

/**
 * The photos of an athlete (by dorsal) in an event of a race.
 */
public interface IPhotoDataStore {

    /**
     * The dorsal picks the athlete within the event; the answer comes through the callback.
     */
    void getAthletePhotos(String race, String event, String dorsal, String language, DefaultCallback<PhotosResponse> callback);
}
