/*
 * Serves photo lookups by passing them to the PhotoRepository given at construction; raceId,
 * eventId, dorsal and lang keep their order, and checking the response's isOk status is left to
 * the caller.
 */
package com.allefen.core_sportmaniacs.service.photo;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.photo.PhotosResponse;
import com.allefen.core_sportmaniacs.repository.photo.PhotoRepository;

public class PhotoServiceImpl implements PhotoService {

    private final PhotoRepository repository;

    public PhotoServiceImpl(PhotoRepository repository) {
        this.repository = repository;
    }

    @Override
    public void getAthletePhotos(String raceId, String eventId, String dorsal, String lang, DefaultCallback<PhotosResponse> callback) {
        repository.getAthletePhotos(raceId, eventId, dorsal, lang, callback);
    }
}
