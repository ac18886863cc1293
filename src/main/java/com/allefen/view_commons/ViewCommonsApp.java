/*
 * Builds the module's services once and keeps them for its screens: the constructor wires three
 * cloud data stores over one OkHttpClient, one Gson and one SharedPreferences file, wraps each in
 * its service, and stores them with the given AnalyticsService in a ViewCommonsComponent. Screens
 * reach it through the static getInstance, so the constructor must run before any of them calls
 * it.
 */
package com.allefen.view_commons;

import android.content.Context;
import android.content.SharedPreferences;

import com.allefen.core_sportmaniacs.datastore.user.CloudUserDataStore;
import com.allefen.core_sportmaniacs.service.user.AppUserServiceImpl;
import com.allefen.view_commons.datastore.app.CloudAppDataStore;
import com.allefen.view_commons.datastore.assets.CloudAssetsDataStore;
import com.allefen.view_commons.ioc.components.ViewCommonsComponent;
import com.allefen.view_commons.service.AnalyticsService;
import com.allefen.view_commons.service.app.AppServiceImpl;
import com.allefen.view_commons.service.assets.AssetsServiceImpl;
import com.google.gson.Gson;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import okhttp3.OkHttpClient;

/**
 * The view_commons module, created once by the Application: builds its services over the app's
 * HTTP client and hands them out through {@link #getAppComponent()}.
 */
public class ViewCommonsApp {

    /**
     * Null until the constructor runs; each new ViewCommonsApp replaces it, so getInstance returns
     * the last one built.
     */
    private static ViewCommonsApp instance;

    private final Picasso picasso;
    private final OkHttpClient okHttpClient;
    private final ViewCommonsComponent appComponent;

    public ViewCommonsApp(Context context, OkHttpClient okHttpClient, Gson gson, AnalyticsService analyticsService) {
        // Private preferences file "view_commons", shared by all three data stores.
        SharedPreferences prefs = context.getSharedPreferences("view_commons", Context.MODE_PRIVATE);
        this.picasso = new Picasso.Builder(context).downloader(new OkHttp3Downloader(okHttpClient)).build();
        // Every data store gets the same client, Gson and preferences; the user service and its
        // store come from core_sportmaniacs.
        this.appComponent = new ViewCommonsComponent(
                new AppServiceImpl(new CloudAppDataStore(okHttpClient, gson, prefs)),
                new AssetsServiceImpl(new CloudAssetsDataStore(okHttpClient, gson, prefs)),
                analyticsService,
                new AppUserServiceImpl(new CloudUserDataStore(okHttpClient, gson, prefs)));
        this.okHttpClient = okHttpClient;
        // Assigned last, once every field is set.
        instance = this;
    }

    public static ViewCommonsApp getInstance() {
        return instance;
    }

    public ViewCommonsComponent getAppComponent() {
        return appComponent;
    }

    /** The app's HTTP client. */
    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /** Loads the images of the module's views over the app's HTTP client. */
    public Picasso getPicasso() {
        return picasso;
    }
}
