/*
 * Declares an asynchronous lookup of an athlete's race photos, answered through the callback with
 * a PhotosResponse.
 */
package com.allefen.core_sportmaniacs.service.photo;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.photo.PhotosResponse;

/**
 * The race photos of an athlete.
 */
public interface PhotoService {

    void getAthletePhotos(String raceId, String eventId, String dorsal, String lang, DefaultCallback<PhotosResponse> callback);
}
