package com.allefen.view_live;

import android.content.Context;

import com.allefen.view_live.ioc.components.DaggerViewLiveComponent;
import com.allefen.view_live.ioc.components.ViewLiveComponent;
import com.allefen.view_live.ioc.modules.ViewLiveModule;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.google.gson.Gson;

import okhttp3.OkHttpClient;

/**
 * The view_live module, created once by the Application: its Dagger component gives the live
 * screens the Copernico services over the app's HTTP client and the live socket, and the app's
 * analytics.
 */
public class ViewLiveApp {

    /**
     * This is the last instance constructed, and null until the Application creates one.
     */
    private static ViewLiveApp instance;

    private final Context appContext;
    private final ViewLiveComponent appComponent;

    public ViewLiveApp(Context context, OkHttpClient okHttpClient, Gson gson, AnalyticsService analyticsService) {
        // Keeping the application context means the module and its preferences never hold on to an
        // Activity.
        this.appContext = context.getApplicationContext();
        this.appComponent = DaggerViewLiveComponent.builder()
                .viewLiveModule(new ViewLiveModule(appContext, okHttpClient, gson, analyticsService))
                .build();
        // Published only after the component is built, so getInstance never hands out an instance
        // without one.
        instance = this;
    }

    public static ViewLiveApp getInstance() {
        return instance;
    }

    public ViewLiveComponent getAppComponent() {
        return appComponent;
    }

    public Context getAppContext() {
        return appContext;
    }
}
