/*
 * Implements PhotoRepository by forwarding each request unchanged to the IPhotoDataStore given at
 * construction.
 */
package com.allefen.core_copernico.repository.photo;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.datastore.photo.IPhotoDataStore;
import com.allefen.core_copernico.model.PhotoResponse;

/**
 * Fetches photos from the cloud datastore.
 */
public class PhotoRepositoryImpl implements PhotoRepository {

    private IPhotoDataStore dsCloud;

    public PhotoRepositoryImpl(final IPhotoDataStore dsCloud) {
        this.dsCloud = dsCloud;
    }

    @Override
    public void getPhoto(String race, String photoId, DefaultCallback<PhotoResponse> callback) {
        // Keeps the race-then-photoId order. Both are Strings, so swapping them would still
        // compile.
        dsCloud.getPhoto(race, photoId, callback);
    }
}
