/*
 * Wires view_selector's race services together once: the proxy race service and the Copernico race
 * service each get a cloud data store built from the given HTTP client and Gson, plus one private
 * preferences file. The constructor stores itself in a static field, and activities reach the
 * component through getInstance().getAppComponent() to inject themselves. The constructor must run
 * before any such activity asks.
 */
package com.allefen.view_selector;

import android.content.Context;
import android.content.SharedPreferences;

import com.allefen.core_copernico.datastore.race.CloudRaceDataStore;
import com.allefen.core_copernico.repository.race.RaceRepositoryImpl;
import com.allefen.core_copernico.service.race.RaceServiceImpl;
import com.allefen.core_proxy.datastore.race.CloudCVRaceDataStore;
import com.allefen.core_proxy.service.race.CVRaceServiceImpl;
import com.allefen.view_selector.ioc.components.ViewSelectorComponent;
import com.google.gson.Gson;

import okhttp3.OkHttpClient;

/**
 * The view_selector module, created once by the Application: builds the race services over the
 * app's HTTP client and hands them out through {@link #getAppComponent()}.
 */
public class ViewSelectorApp {

    /**
     * This is null until the constructor runs; after that it holds the most recently constructed
     * instance.
     */
    private static ViewSelectorApp instance;

    private final ViewSelectorComponent appComponent;

    public ViewSelectorApp(Context context, OkHttpClient okHttpClient, Gson gson) {
        // Both data stores share this one preferences file, named view_selector.
        SharedPreferences prefs = context.getSharedPreferences("view_selector", Context.MODE_PRIVATE);
        this.appComponent = new ViewSelectorComponent(
                new CVRaceServiceImpl(new CloudCVRaceDataStore(okHttpClient, gson, prefs)),
                new RaceServiceImpl(new RaceRepositoryImpl(new CloudRaceDataStore(okHttpClient, gson, prefs))));
        instance = this;
    }

    public static ViewSelectorApp getInstance() {
        return instance;
    }

    public ViewSelectorComponent getAppComponent() {
        return appComponent;
    }
}
