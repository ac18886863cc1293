package com.allefen.app_full;

import android.app.Application;

import com.allefen.core_sportmaniacs.datastore.dao.api.okhttp.UnsafeOkHttpClient;

import okhttp3.OkHttpClient;

/**
 * The app's start: builds, once, what every module shares.
 */
public class AppFullApplication extends Application {

    private OkHttpClient okHttpClient;

    @Override
    public void onCreate() {
        super.onCreate();
        okHttpClient = UnsafeOkHttpClient.getUnsafeOkHttpClient(this);
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
