/*
 * Takes a PhotoRepository through its constructor and forwards each getPhoto call to it with race,
 * photo id and callback unchanged.
 */
package com.allefen.core_copernico.service.photo;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.model.PhotoResponse;
import com.allefen.core_copernico.repository.photo.PhotoRepository;

/**
 * Pure delegation to PhotoRepository.
 */
public class PhotoServiceImpl implements PhotoService {

    /**
     * Set once by the constructor; all of this class's behaviour comes from it.
     */
    private PhotoRepository repository;

    public PhotoServiceImpl(PhotoRepository repository) {
        this.repository = repository;
    }

    @Override
    public void getPhoto(String race, String photoId, DefaultCallback<PhotoResponse> callback) {
        repository.getPhoto(race, photoId, callback);
    }
}
