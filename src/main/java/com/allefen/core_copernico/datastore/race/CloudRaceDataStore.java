package com.allefen.core_copernico.datastore.race;

import android.content.SharedPreferences;
import android.net.Uri;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.impl.GenericApiDaoImplAsync;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.util.Constants;
import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Network layer of the Copernico races.
 */
public class CloudRaceDataStore extends GenericApiDaoImplAsync<Race> implements IRaceDataStore {

    public CloudRaceDataStore(OkHttpClient httpClient, Gson gson, SharedPreferences sharedPreferences) {
        super(Race.class, httpClient, gson, sharedPreferences, Constants.BASEURL.BASE_COPERNICO + "/api/");
    }

    @Override
    public void get(String id, DefaultCallback<Race> callback) {
        Request request = new Request.Builder()
                .get()
                .url(Constants.BASEURL.BASE_COPERNICO + "/api/races/" + Uri.encode(id))
                .build();
        makeCallReceiveObject(request, callback, Race.class);
    }
}
