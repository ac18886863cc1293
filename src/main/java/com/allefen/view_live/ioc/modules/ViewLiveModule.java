/*
 * Supplies view_live's Dagger graph. It keeps the HTTP client, Gson and a private preferences file
 * given at construction, and builds the Copernico services on first request. Each @Singleton
 * provider runs at most once per component, so all injected screens share one instance of each
 * service. The analytics provider hands back the object the app passed in rather than building
 * one.
 */
package com.allefen.view_live.ioc.modules;

import android.content.Context;
import android.content.SharedPreferences;

import com.allefen.core_copernico.datastore.athlete.CloudAthleteDataStore;
import com.allefen.core_copernico.datastore.photo.CloudPhotoDataStore;
import com.allefen.core_copernico.datastore.race.CloudRaceDataStore;
import com.allefen.core_copernico.repository.athlete.AthleteRepositoryImpl;
import com.allefen.core_copernico.repository.photo.PhotoRepositoryImpl;
import com.allefen.core_copernico.repository.race.RaceRepositoryImpl;
import com.allefen.core_copernico.service.athlete.AthleteLocationService;
import com.allefen.core_copernico.service.athlete.AthleteLocationServiceImpl;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.athlete.AthleteServiceImpl;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.core_copernico.service.photo.PhotoServiceImpl;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.race.RaceServiceImpl;
import com.allefen.core_copernico.service.socket.SocketService;
import com.allefen.core_copernico.service.socket.SocketServiceImpl;
import com.allefen.core_copernico.util.Constants;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.google.gson.Gson;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import okhttp3.OkHttpClient;

/**
 * The services of view_live, each built once, and the analytics the app hands in.
 */
@Module
public class ViewLiveModule {

    private final OkHttpClient okHttpClient;
    private final Gson gson;
    private final SharedPreferences prefs;
    private final AnalyticsService analyticsService;

    public ViewLiveModule(Context context, OkHttpClient okHttpClient, Gson gson, AnalyticsService analyticsService) {
        this.okHttpClient = okHttpClient;
        this.gson = gson;
        this.analyticsService = analyticsService;
        // One private "view_live" preferences file, shared by all three cloud data stores below.
        this.prefs = context.getSharedPreferences("view_live", Context.MODE_PRIVATE);
    }

    @Provides
    @Singleton
    AthleteService athleteService() {
        // Built as a chain: the cloud data store does the calls, the repository wraps it, and the
        // service is what screens get.
        return new AthleteServiceImpl(new AthleteRepositoryImpl(new CloudAthleteDataStore(okHttpClient, gson, prefs)));
    }

    @Provides
    @Singleton
    RaceService raceService() {
        return new RaceServiceImpl(new RaceRepositoryImpl(new CloudRaceDataStore(okHttpClient, gson, prefs)));
    }

    @Provides
    @Singleton
    PhotoService photoService() {
        return new PhotoServiceImpl(new PhotoRepositoryImpl(new CloudPhotoDataStore(okHttpClient, gson, prefs)));
    }

    @Provides
    @Singleton
    SocketService socketService() {
        // The socket URL comes from core_copernico's Constants, not from view_live's Constants
        // class.
        return new SocketServiceImpl(Constants.BASEURL.BASE_COPERNICO_SOCKET, okHttpClient);
    }

    @Provides
    @Singleton
    AthleteLocationService athleteLocationService() {
        // Needs neither the HTTP client nor the preferences, unlike the other services here.
        return new AthleteLocationServiceImpl();
    }

    @Provides
    @Singleton
    AnalyticsService analyticsService() {
        // Returns the very instance passed to the constructor, so screens get the app's own
        // analytics implementation.
        return analyticsService;
    }
}
