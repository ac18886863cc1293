package com.allefen.core_copernico.service.photo;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.model.PhotoResponse;

/**
 * Photos of a Copernico race; every result arrives through the given DefaultCallback.
 */
public interface PhotoService {

    /**
     * Race first, then photo id; both are Strings, so swapping them still compiles.
     */
    void getPhoto(String race, String photoId, DefaultCallback<PhotoResponse> callback);
}
