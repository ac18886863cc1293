/*
 * Fetches the photos of one athlete, chosen by race, event and dorsal, from the Sportmaniacs API.
 * The constructor gives the shared async DAO the response type and an /api/ base. getAthletePhotos
 * builds its own full GET URL, encoding each query value with Uri.encode so that spaces or '&' in
 * a value cannot split the query. The parsed PhotosResponse or a failure is delivered through the
 * callback.
 */
package com.allefen.core_sportmaniacs.datastore.photo;

import android.content.SharedPreferences;
import android.net.Uri;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.impl.GenericApiDaoImplAsync;
import com.allefen.core_sportmaniacs.model.photo.PhotosResponse;
import com.allefen.core_sportmaniacs.util.Constants;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Remote photo store: GET {BASE_SPORTMANIACS}/api/photos?race=&event=&dorsal=&lang=.
 */
public class CloudPhotoDataStore extends GenericApiDaoImplAsync<PhotosResponse> implements IPhotoDataStore {

    public CloudPhotoDataStore(OkHttpClient okHttpClient, Gson gson, SharedPreferences mPrefs) {
        // BASE_SPORTMANIACS is read when the store is built, so it must be set before then.
        super(PhotosResponse.class, okHttpClient, gson, mPrefs, Constants.BASEURL.BASE_SPORTMANIACS + "/api/");
    }

    @Override
    public void getAthletePhotos(String race, String event, String dorsal, String language, DefaultCallback<PhotosResponse> callback) {
        Request request = new Request.Builder()
                .get()
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "/api/photos?race=" + Uri.encode(race) + "&event=" + Uri.encode(event)
                        + "&dorsal=" + Uri.encode(dorsal) + "&lang=" + Uri.encode(language))
                .build();

        // This read passes 30000 as the extra argument. The photo upload in CloudUserDataStore
        // calls the overload without it.
        makeCallReceiveObject(request, callback, PhotosResponse.class, 30000);
    }
}
