package com.allefen.core_sportmaniacs.repository.photo;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.photo.PhotosResponse;

/**
 * Asynchronous photo lookups; results arrive through the callback.
 */
public interface PhotoRepository {

    /**
     * Argument order is race, event, dorsal, language; PhotoServiceImpl passes its ids in that
     * order.
     */
    void getAthletePhotos(String race, String event, String dorsal, String language, DefaultCallback<PhotosResponse> callback);
}
