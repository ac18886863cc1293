/*
 * Fetches rankings mostly from a separate competition host. Its URLs carry the competition and
 * sub-event as path segments rather than query parameters. Each request, with its expected
 * response class, goes to the inherited makeCallReceiveObject. The language argument appears in
 * none of the competition-host URLs. Only getLastModification still calls the Sportmaniacs service
 * with event and lang query parameters. getByUri takes a URL built by the caller and expects a
 * single RankingDataNew instead of a RankingResponseNew.
 */
package com.allefen.core_sportmaniacs.datastore.rankingnew;

import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.impl.GenericApiDaoImplAsync;
import com.allefen.core_sportmaniacs.model.ranking.RankingModificationResponse;
import com.allefen.core_sportmaniacs.model.rankingnew.RankingDataNew;
import com.allefen.core_sportmaniacs.model.rankingnew.RankingResponseNew;
import com.allefen.core_sportmaniacs.util.Constants;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class CloudRankingNewDataStore extends GenericApiDaoImplAsync<RankingResponseNew> implements IRankingNewDataStore {

    public CloudRankingNewDataStore(OkHttpClient okHttpClient, Gson gson, SharedPreferences mPrefs) {
        super(RankingResponseNew.class, okHttpClient, gson, mPrefs, Constants.BASEURL.BASE_SPORTMANIACS + "/api/");
    }

    @Override
    public void getBounced(String race, String language, RankingResponseNew resp) {

    }

    @Override
    public void invalidateAll() {
        //does nothing
    }


    @Override
    public void getFullBounced(String race, String language, RankingResponseNew resp) {

    }


    @Override
    public void getSummaryBounced(String race, String language, RankingResponseNew resp) {

    }


    @Override
    public void get(String subpath, String language, DefaultCallback<RankingResponseNew> callback) {
        Request request = new Request.Builder()
                .get()
                .url("https://rankings-api.example/api/competition/" + Uri.encode(subpath) + "/rankings")
                .build();

        makeCallReceiveObject(request, callback, RankingResponseNew.class, 30000);
    }

    @Override
    public void getByEvent(String eventName, String subEventName, String language, DefaultCallback<RankingResponseNew> callback) {
        // Each name is encoded on its own, so the '/' between them stays a real path separator.
        // For example, "Marathon" and "10K" give .../competition/Marathon/rankings/10K.
        String url = "https://rankings-api.example/api/competition/" + Uri.encode(eventName) + "/rankings/" + Uri.encode(subEventName);

        // Logs the full URL at error level on every call.
        Log.e("RankingNewDS", "getByEvent()" + url);
        Request request = new Request.Builder()
                .get()
                .url(url)
                .build();

        makeCallReceiveObject(request, callback, RankingResponseNew.class, 30000);
    }


    @Override
    public void getByUri(String url, DefaultCallback<RankingDataNew> callback) {
        // The URL is used as given, with no encoding. OkHttp's url(String) throws
        // IllegalArgumentException if it is not a valid http or https URL, and this happens before
        // any request is sent.
        Request request = new Request.Builder()
                .get()
                .url(url)
                .build();

        makeCallReceiveObject(request, callback, RankingDataNew.class, 30000);
    }

    @Override
    public void getFull(String subpath, String language, DefaultCallback<RankingResponseNew> callback) {
        // Builds exactly the same request as get.
        Request request = new Request.Builder()
                .get()
                .url("https://rankings-api.example/api/competition/" + Uri.encode(subpath) + "/rankings")
                .build();

        makeCallReceiveObject(request, callback, RankingResponseNew.class, 30000);
    }


    @Override
    public void getSummary(String raceCompetitionName, String language, DefaultCallback<RankingResponseNew> callback) {
        // The summary sits under /summary of the same competition path instead of /rankings.
        Request request = new Request.Builder()
                .get()
                .url("https://rankings-api.example/api/competition/" + Uri.encode(raceCompetitionName) + "/summary")
                .build();

        makeCallReceiveObject(request, callback, RankingResponseNew.class, 30000);
    }

    @Override
    public void getLastModification(String race, String language, DefaultCallback<RankingModificationResponse> callback){
        // Unlike the other fetches, this one goes to the Sportmaniacs base URL and percent-encodes
        // race and language as query values.
        Request request = new Request.Builder()
                .get()
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "/api/services/rankings/lastModification?event=" + Uri.encode(race) + "&lang=" + Uri.encode(language))
                .build();

        makeCallReceiveObject(request, callback, RankingModificationResponse.class);
    }
}
