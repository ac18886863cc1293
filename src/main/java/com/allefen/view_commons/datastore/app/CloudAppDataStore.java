/*
 * Builds GET requests for the proxy API's race home and action permissions and hands each to the
 * inherited makeCallReceiveObject with the class its response maps to; results arrive through the
 * caller's DefaultCallback.
 */
package com.allefen.view_commons.datastore.app;

import android.content.SharedPreferences;
import android.net.Uri;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.impl.GenericApiDaoImplAsync;
import com.allefen.core_proxy.model.race.CVActionBindingResponse;
import com.allefen.core_proxy.model.race.CVRaceHome;
import com.allefen.core_proxy.util.Constants;
import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Network layer of the app settings of a race (proxy API).
 */
public class CloudAppDataStore extends GenericApiDaoImplAsync<CVRaceHome> implements IAppDataStore {

    public CloudAppDataStore(OkHttpClient httpClient, Gson gson, SharedPreferences sharedPreferences) {
        // The base URL joins BASE_PROXY with "/api/"; the request methods below build their own
        // full URLs from the same constant.
        super(CVRaceHome.class, httpClient, gson, sharedPreferences, Constants.BASEURL.BASE_PROXY + "/api/");
    }

    @Override
    public void getRaceRaceHome(String raceSlug, String lang, DefaultCallback<CVRaceHome> callback) {
        Request request = new Request.Builder()
                .get()
                .url(Constants.BASEURL.BASE_PROXY + "/api/races/" + Uri.encode(raceSlug) + "/home?lang=" + Uri.encode(lang))
                .build();
        makeCallReceiveObject(request, callback, CVRaceHome.class);
    }

    @Override
    public void havePermission(String race, String lang, String action, DefaultCallback<CVActionBindingResponse> callback) {
        Request request = new Request.Builder()
                .get()
                .url(Constants.BASEURL.BASE_PROXY + "/api/races/" + Uri.encode(race) + "/permissions/" + Uri.encode(action) + "?lang=" + Uri.encode(lang))
                .build();
        // The response is read as a CVActionBindingResponse wrapper; AppServiceImpl unwraps it for
        // its callers.
        makeCallReceiveObject(request, callback, CVActionBindingResponse.class);
    }
}
