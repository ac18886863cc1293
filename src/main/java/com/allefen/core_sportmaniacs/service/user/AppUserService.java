package com.allefen.core_sportmaniacs.service.user;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.RacePhotoCredentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.ResponseSavePhoto;

/**
 * The app's user: the photos the user sends of a race.
 */
public interface AppUserService {

    /**
     * The callback comes before nickName here, unlike the other services, where it comes last.
     */
    void saveRaceImage(RacePhotoCredentials credentials, DefaultCallback<ResponseSavePhoto> callback, String nickName);
}
