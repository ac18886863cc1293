/*
 * Builds GET requests against the assets API for a race's brand on one screen and for its
 * watermark, escaping each value with Uri.encode and handing the request to the inherited
 * makeCallReceiveObject.
 */
package com.allefen.view_commons.datastore.assets;

import android.content.SharedPreferences;
import android.net.Uri;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.impl.GenericApiDaoImplAsync;
import com.allefen.core_proxy.model.race.CVBrand;
import com.allefen.view_commons.utils.Constants;
import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Network layer of the assets API.
 */
public class CloudAssetsDataStore extends GenericApiDaoImplAsync<CVBrand> implements IAssetsDataStore {

    public CloudAssetsDataStore(OkHttpClient httpClient, Gson gson, SharedPreferences sharedPreferences) {
        // BASE_ASSETS from view_commons' own Constants is read here at construction, so it must be
        // set before this store is built.
        super(CVBrand.class, httpClient, gson, sharedPreferences, Constants.BASEURL.BASE_ASSETS + "/api/");
    }

    @Override
    public void getBrand(String race, String screen, DefaultCallback<CVBrand> callback) {
        Request request = new Request.Builder()
                .get()
                .url(Constants.BASEURL.BASE_ASSETS + "/api/races/" + Uri.encode(race) + "/brand?screen=" + Uri.encode(screen))
                .build();
        makeCallReceiveObject(request, callback, CVBrand.class);
    }

    @Override
    public void getWatermark(String race, String lang, DefaultCallback<String> callback) {
        Request request = new Request.Builder()
                .get()
                .url(Constants.BASEURL.BASE_ASSETS + "/api/races/" + Uri.encode(race) + "/watermark?lang=" + Uri.encode(lang))
                .build();
        // The watermark response is read as a plain String rather than a model class.
        makeCallReceiveObject(request, callback, String.class);
    }
}
