/*
 * On start, builds one OkHttp client and one Gson, reads the app profile JSON from a raw resource,
 * copies its API addresses into the base-URL statics of the core and view modules, and then
 * creates each module's entry object with the shared client, Gson and that module's analytics
 * adapter. The steps run in this order: Gson before readSettings, which uses it, and every base
 * URL before any module object is created. The getters hand the same client, Gson and profile to
 * any caller that holds the application.
 */
package com.allefen.app_full;

import android.app.Application;

import com.allefen.app_full.service.AnalyticsService;
import com.allefen.core_chipvirtual.ioc.CCVServiceFactory;
import com.allefen.core_sportmaniacs.datastore.dao.api.okhttp.UnsafeOkHttpClient;
import com.allefen.core_sportmaniacs.util.Constants;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.model.AppProfile;
import com.allefen.view_rankings.ViewRankingsApp;
import com.allefen.view_selector.ViewSelectorApp;
import com.allefen.view_live.ViewLiveApp;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import okhttp3.OkHttpClient;

/**
 * The app's start: builds, once, what every module shares, and points each module at the APIs of
 * the app profile settings (res/raw/app_profile).
 */
public class AppFullApplication extends Application {

    private OkHttpClient okHttpClient;
    private Gson gson;
    private AppProfile appProfile;
    private JsonObject settings;

    @Override
    public void onCreate() {
        super.onCreate();
        okHttpClient = UnsafeOkHttpClient.getUnsafeOkHttpClient(this);
        gson = new Gson();
        // Needs gson already built; a resource that can't be read throws IllegalStateException and
        // stops startup here.
        readSettings();
        Constants.BASEURL.BASE_SPORTMANIACS = appProfile.getSportmaniacs_api();
        com.allefen.core_copernico.util.Constants.BASEURL.BASE_COPERNICO = appProfile.getCopernico_api();
        com.allefen.core_copernico.util.Constants.BASEURL.BASE_COPERNICO_SOCKET = appProfile.getCopernico_socket();
        com.allefen.view_live.util.Constants.BASEURL.BASE = appProfile.getCopernico_api();
        // The sharing base is the Copernico API with a slash added, so an API value A becomes A +
        // "/".
        com.allefen.view_live.util.Constants.BASEURL.BASE_SHARING = appProfile.getCopernico_api() + "/";
        // Proxy and assets addresses come from the raw JSON tree, not from AppProfile; a missing
        // key makes get return null, and getAsString then throws.
        com.allefen.core_proxy.util.Constants.BASEURL.BASE_PROXY = settings.get("proxy_api").getAsString();
        com.allefen.view_commons.utils.Constants.BASEURL.BASE_ASSETS = settings.get("assets_api").getAsString();
        // One AnalyticsService backs each module's adapter, so all modules log through the same
        // instance.
        AnalyticsService analyticsService = new AnalyticsService(this);
        new ViewCommonsApp(this, okHttpClient, gson, analyticsService.getCommonsAnalytics());
        new ViewSelectorApp(this, okHttpClient, gson);
        new ViewRankingsApp(this, okHttpClient, gson, analyticsService.getRankingAnalytics());
        new CCVServiceFactory(this);
        new ViewLiveApp(this, okHttpClient, gson, analyticsService.getLiveAnalytics());
    }

    private void readSettings() {
        try (Reader reader = new InputStreamReader(getResources().openRawResource(R.raw.app_profile), StandardCharsets.UTF_8)) {
            // The whole JSON is kept as a tree so that keys AppProfile doesn't map are still
            // readable.
            settings = gson.fromJson(reader, JsonObject.class);
        } catch (java.io.IOException e) {
            throw new IllegalStateException("Unreadable app profile settings", e);
        }
        // Maps the tree already read, so the resource is opened only once.
        appProfile = gson.fromJson(settings, AppProfile.class);
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public Gson getGson() {
        return gson;
    }

    public AppProfile getAppProfile() {
        return appProfile;
    }
}
