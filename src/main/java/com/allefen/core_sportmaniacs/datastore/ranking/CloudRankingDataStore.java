/*
 * Fetches race rankings from the Sportmaniacs service by building GET requests and handing each
 * request, its callback and the expected response class to the inherited makeCallReceiveObject.
 * Every URL is absolute, with race and language percent-encoded by Uri.encode, so characters such
 * as spaces or '&' stay inside their own query parameter. get and getFull call the same endpoint
 * and differ only in the shortRanking flag.
 */
package com.allefen.core_sportmaniacs.datastore.ranking;

import android.content.SharedPreferences;
import android.net.Uri;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.impl.GenericApiDaoImplAsync;
import com.allefen.core_sportmaniacs.model.ranking.RankingModificationResponse;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;
import com.allefen.core_sportmaniacs.util.Constants;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class CloudRankingDataStore extends GenericApiDaoImplAsync<RankingResponse> implements IRankingDataStore {

    public CloudRankingDataStore(OkHttpClient okHttpClient, Gson gson, SharedPreferences mPrefs) {
        super(RankingResponse.class, okHttpClient, gson, mPrefs, Constants.BASEURL.BASE_SPORTMANIACS + "/api/");
    }

    @Override
    public void getBounced(String race, String language, RankingResponse resp) {

    }

    @Override
    public void invalidateAll() {
        //does nothing
    }


    @Override
    public void getFullBounced(String race, String language, RankingResponse resp) {

    }


    @Override
    public void getSummaryBounced(String race, String language, RankingResponse resp) {

    }


    @Override
    public void get(String race, String language, DefaultCallback<RankingResponse> callback) {
        // Example: a race named "Run & Fun" becomes "Run%20%26%20Fun", so the '&' is not read as
        // the start of a new parameter.
        Request request = new Request.Builder()
                .get()
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "/api/services/rankings/all?event=" + Uri.encode(race) + "&shortRanking=true&lang=" + Uri.encode(language))
                .build();

        // This call, getFull and getSummary pass 30000 as the extra argument to
        // makeCallReceiveObject. getLastModification uses the overload without it.
        makeCallReceiveObject(request, callback, RankingResponse.class, 30000);
    }


    @Override
    public void getFull(String race, String language, DefaultCallback<RankingResponse> callback) {
        // The only difference from get is shortRanking=false.
        Request request = new Request.Builder()
                .get()
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "/api/services/rankings/all?event=" + Uri.encode(race) + "&shortRanking=false&lang=" + Uri.encode(language))
                .build();

        makeCallReceiveObject(request, callback,  RankingResponse.class, 30000);
    }


    @Override
    public void getSummary(String race, String language, DefaultCallback<RankingResponse> callback) {
        // The summary endpoint takes only event and lang and has no shortRanking flag.
        Request request = new Request.Builder()
                .get()
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "/api/services/rankings/summary?event=" + Uri.encode(race) + "&lang=" + Uri.encode(language))
                .build();

        makeCallReceiveObject(request, callback, RankingResponse.class, 30000);
    }

    @Override
    public void getLastModification(String race, String language, DefaultCallback<RankingModificationResponse> callback){
        Request request = new Request.Builder()
                .get()
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "/api/services/rankings/lastModification?event=" + Uri.encode(race) + "&lang=" + Uri.encode(language))
                .build();

        // Expects a RankingModificationResponse rather than the RankingResponse class given to the
        // superclass, so this callback is typed differently from the other fetches.
        makeCallReceiveObject(request, callback, RankingModificationResponse.class);
    }
}
