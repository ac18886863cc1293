/*
 * Loads a race, and the intervals of one of its events, from the Copernico API. Both calls build
 * full URLs with Uri.encode on each path value and go through the inherited makeCallReceiveObject.
 * A race arrives as Race. Intervals arrive wrapped in a data field and are unwrapped by an inline
 * adapter before the caller's callback sees them.
 */
package com.allefen.core_copernico.datastore.race;

import android.content.SharedPreferences;
import android.net.Uri;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.impl.GenericApiDaoImplAsync;
import com.allefen.core_copernico.model.Interval;
import com.allefen.core_copernico.model.Race;

import java.util.ArrayList;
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

    /** The intervals of one event of the race, {"data": [...]}. */
    @Override
    public void getIntervals(String id, String event, DefaultCallback<ArrayList<Interval>> callback) {
        Request request = new Request.Builder()
                .get()
                .url(Constants.BASEURL.BASE_COPERNICO + "/api/races/" + Uri.encode(id) + "/events/" + Uri.encode(event) + "/intervals")
                .build();
        // The adapter parses the answer into Intervals and forwards only its list; failures pass
        // through with their message and code.
        makeCallReceiveObject(request, new DefaultCallback<Intervals>() {
            @Override
            public void onSuccess(Intervals result) {
                callback.onSuccess(result.data);
            }

            @Override
            public void onFailure(String msgError, int error) {
                callback.onFailure(msgError, error);
            }
        }, Intervals.class);
    }

    /**
     * Gson fills data from the answer's "data" key; when the key is missing, the caller receives
     * null rather than an empty list.
     */
    private static class Intervals {
        ArrayList<Interval> data;
    }
}
