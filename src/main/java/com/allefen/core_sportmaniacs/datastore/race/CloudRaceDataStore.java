/*
 * Reads one race with its events from the Sportmaniacs API by id or slug and language. The
 * constructor gives the shared async DAO RaceResponse and the /api/ base. getRace builds its own
 * full GET URL and hands it to makeCallReceiveObject, which delivers the parsed RaceResponse or a
 * failure through the callback.
 */
package com.allefen.core_sportmaniacs.datastore.race;

import android.content.SharedPreferences;
import android.net.Uri;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.impl.GenericApiDaoImplAsync;
import com.allefen.core_sportmaniacs.model.race.RaceResponse;
import com.allefen.core_sportmaniacs.util.Constants;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Remote race store: GET {BASE_SPORTMANIACS}/api/races/{race}?lang={language}.
 */
public class CloudRaceDataStore extends GenericApiDaoImplAsync<RaceResponse> implements IRaceDataStore {

    public CloudRaceDataStore(OkHttpClient okHttpClient, Gson gson, SharedPreferences mPrefs) {
        super(RaceResponse.class, okHttpClient, gson, mPrefs, Constants.BASEURL.BASE_SPORTMANIACS + "/api/");
    }

    @Override
    public void getRace(String race, String language, DefaultCallback<RaceResponse> callback) {
        // Uri.encode also encodes '/', so a slug stays a single path segment.
        Request request = new Request.Builder()
                .get()
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "/api/races/" + Uri.encode(race) + "?lang=" + Uri.encode(language))
                .build();

        makeCallReceiveObject(request, callback, RaceResponse.class, 30000);
    }
}
