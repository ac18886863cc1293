/*
 * Sends a user's race photo by passing the credentials, callback and nick name to the cloud user
 * store given at construction, in the store's own order, with the callback before the nick name.
 */
package com.allefen.core_sportmaniacs.service.user;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.RacePhotoCredentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.ResponseSavePhoto;
import com.allefen.core_sportmaniacs.datastore.user.CloudUserDataStore;

/**
 * Pure delegation to the cloud user store.
 */
public class AppUserServiceImpl implements AppUserService {

    /**
     * Unlike the fields of the other services, this one is not final, but only the constructor
     * assigns it here.
     */
    private CloudUserDataStore dsCloud;

    public AppUserServiceImpl(CloudUserDataStore dsCloud) {
        this.dsCloud = dsCloud;
    }

    @Override
    public void saveRaceImage(RacePhotoCredentials credentials, DefaultCallback<ResponseSavePhoto> callback, String nickName) {
        dsCloud.saveRaceImage(credentials, callback, nickName);
    }
}
