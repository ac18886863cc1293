/*
 * Fetches one proxy race over HTTP. getRace builds a GET request to the races endpoint under the
 * proxy base URL. It then passes the request, the callback and CVAppRaceResponse.class to the
 * inherited makeCallReceiveObject.
 */
package com.allefen.core_proxy.datastore.race;

import android.content.SharedPreferences;
import android.net.Uri;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.impl.GenericApiDaoImplAsync;
import com.allefen.core_proxy.model.race.CVAppRaceResponse;
import com.allefen.core_proxy.util.Constants;
import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Network layer of the proxy races.
 */
public class CloudCVRaceDataStore extends GenericApiDaoImplAsync<CVAppRaceResponse> implements ICVRaceDataStore {

    public CloudCVRaceDataStore(OkHttpClient httpClient, Gson gson, SharedPreferences sharedPreferences) {
        // BASE_PROXY is read here, at construction, so it must be set first. A null value is
        // concatenated as the text null.
        super(CVAppRaceResponse.class, httpClient, gson, sharedPreferences, Constants.BASEURL.BASE_PROXY + "/api/");
    }

    @Override
    public void getRace(String raceId, String lang, DefaultCallback<CVAppRaceResponse> callback) {
        // Both values go through Uri.encode. A race id such as a/b becomes a%2Fb and stays one
        // path segment, and a lang containing & cannot add a query parameter.
        Request request = new Request.Builder()
                .get()
                .url(Constants.BASEURL.BASE_PROXY + "/api/races/" + Uri.encode(raceId) + "?lang=" + Uri.encode(lang))
                .build();
        makeCallReceiveObject(request, callback, CVAppRaceResponse.class);
    }
}
