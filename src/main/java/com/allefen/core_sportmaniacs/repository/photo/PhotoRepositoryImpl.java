/*
 * Passes athlete photo lookups straight to the photo datastore given at construction, with the
 * arguments in the same order and the same callback, so results and failures come from that
 * datastore unchanged.
 */
package com.allefen.core_sportmaniacs.repository.photo;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.datastore.photo.IPhotoDataStore;
import com.allefen.core_sportmaniacs.model.photo.PhotosResponse;

/**
 * Fetches photos through the cloud datastore.
 */
public class PhotoRepositoryImpl implements PhotoRepository {

    private final IPhotoDataStore dsCloud;

    public PhotoRepositoryImpl(IPhotoDataStore dsCloud) {
        this.dsCloud = dsCloud;
    }

    @Override
    public void getAthletePhotos(String race, String event, String dorsal, String language, DefaultCallback<PhotosResponse> callback) {
        dsCloud.getAthletePhotos(race, event, dorsal, language, callback);
    }
}
