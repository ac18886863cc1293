/*
 * Contract for loading a single race photo; the result arrives through the callback.
 */
package com.allefen.core_copernico.datastore.photo;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.model.PhotoResponse;

public interface IPhotoDataStore {

    void getPhoto(String race, String photoId, DefaultCallback<PhotoResponse> callback);
}
