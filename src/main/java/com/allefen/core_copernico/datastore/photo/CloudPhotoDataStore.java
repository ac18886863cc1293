/*
 * Fetches one photo of a race. The race and the photo id are percent-encoded as path segments, and
 * the request, the caller's callback and PhotoResponse go to the inherited makeCallReceiveObject.
 */
package com.allefen.core_copernico.datastore.photo;

import android.content.SharedPreferences;
import android.net.Uri;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.impl.GenericApiDaoImplAsync;
import com.allefen.core_copernico.model.PhotoResponse;
import com.allefen.core_copernico.util.Constants;
import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Network layer of the Copernico photos: GET /api/races/{race}/photos/{id}.
 */
public class CloudPhotoDataStore extends GenericApiDaoImplAsync<PhotoResponse> implements IPhotoDataStore {

    public CloudPhotoDataStore(OkHttpClient httpClient, Gson gson, SharedPreferences sharedPreferences) {
        super(PhotoResponse.class, httpClient, gson, sharedPreferences, Constants.BASEURL.BASE_COPERNICO + "/api/");
    }

    @Override
    public void getPhoto(String race, String photoId, DefaultCallback<PhotoResponse> callback) {
        // The full URL is built here instead of being taken relative to the base URL given to the
        // parent.
        Request request = new Request.Builder()
                .get()
                .url(Constants.BASEURL.BASE_COPERNICO + "/api/races/" + Uri.encode(race) + "/photos/" + Uri.encode(photoId))
                .build();
        makeCallReceiveObject(request, callback, PhotoResponse.class);
    }
}
