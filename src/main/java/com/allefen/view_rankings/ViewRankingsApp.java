/*
 * Builds the Sportmaniacs services for view_rankings, wraps them in a Dagger component and
 * publishes itself in a static field for getInstance. Each service is a chain of data store,
 * repository and service over the same HTTP client, Gson and private "view_rankings" preferences.
 * The athlete service alone layers a disk store, an in-memory cache store and the cloud store.
 * getInstance returns null until a constructor has finished, and a later construction replaces the
 * earlier instance.
 */
package com.allefen.view_rankings;

import android.content.Context;
import android.content.SharedPreferences;

import com.allefen.core_sportmaniacs.datastore.athlete.CacheAthleteDataStore;
import com.allefen.core_sportmaniacs.datastore.athlete.CloudAthleteDataStore;
import com.allefen.core_sportmaniacs.datastore.athlete.DiskAthleteDataStore;
import com.allefen.core_sportmaniacs.datastore.race.CloudRaceDataStore;
import com.allefen.core_sportmaniacs.datastore.ranking.CloudRankingDataStore;
import com.allefen.core_sportmaniacs.datastore.rankingnew.CloudRankingNewDataStore;
import com.allefen.core_sportmaniacs.repository.athlete.AthleteRepositoryImpl;
import com.allefen.core_sportmaniacs.repository.race.RaceRepositoryImpl;
import com.allefen.core_sportmaniacs.repository.ranking.RankingRepositoryImpl;
import com.allefen.core_sportmaniacs.repository.rankingnew.RankingNewRepositoryImpl;
import com.allefen.core_sportmaniacs.service.athlete.AthleteServiceImpl;
import com.allefen.core_sportmaniacs.datastore.photo.CloudPhotoDataStore;
import com.allefen.core_sportmaniacs.repository.photo.PhotoRepositoryImpl;
import com.allefen.core_sportmaniacs.service.photo.PhotoServiceImpl;
import com.allefen.core_sportmaniacs.service.race.RaceServiceImpl;
import com.allefen.core_sportmaniacs.service.ranking.RankingServiceImpl;
import com.allefen.core_sportmaniacs.service.rankingnew.RankingServiceNewImpl;
import com.allefen.view_rankings.ioc.DaggerViewRankingsComponent;
import com.allefen.view_rankings.ioc.ViewRankingsComponent;
import com.allefen.view_rankings.ioc.ViewRankingsModule;
import com.allefen.view_rankings.service.AnalyticsService;
import com.google.gson.Gson;

import okhttp3.OkHttpClient;

/**
 * The view_rankings module, created once by the Application: builds the Sportmaniacs services
 * over the app's HTTP client and injects them through {@link #getAppComponent()}.
 */
public class ViewRankingsApp {

    /** How long the athletes of a race are kept on disk: 5 minutes. */
    private static final long ATHLETES_LIFESPAN = 5 * 60 * 1000;

    /**
     * Set as the last step of the constructor; null until then.
     */
    private static ViewRankingsApp instance;

    private final ViewRankingsComponent appComponent;

    /**
     * The preferences and the disk store are the only uses of the context here.
     */
    public ViewRankingsApp(Context context, OkHttpClient okHttpClient, Gson gson, AnalyticsService analyticsService) {
        SharedPreferences prefs = context.getSharedPreferences("view_rankings", Context.MODE_PRIVATE);
        // The module takes finished services by position, so the argument order must match
        // ViewRankingsModule's constructor. The disk athlete store keeps athletes for
        // ATHLETES_LIFESPAN, 5 × 60 × 1000 = 300000 ms.
        this.appComponent = DaggerViewRankingsComponent.builder()
                .viewRankingsModule(new ViewRankingsModule(
                        analyticsService,
                        new RankingServiceImpl(new RankingRepositoryImpl(new CloudRankingDataStore(okHttpClient, gson, prefs))),
                        new RankingServiceNewImpl(new RankingNewRepositoryImpl(new CloudRankingNewDataStore(okHttpClient, gson, prefs))),
                        new RaceServiceImpl(new RaceRepositoryImpl(new CloudRaceDataStore(okHttpClient, gson, prefs))),
                        new AthleteServiceImpl(new AthleteRepositoryImpl(
                                new DiskAthleteDataStore(context, ATHLETES_LIFESPAN),
                                new CacheAthleteDataStore(20),
                                new CloudAthleteDataStore(okHttpClient, gson, prefs))),
                        new PhotoServiceImpl(new PhotoRepositoryImpl(new CloudPhotoDataStore(okHttpClient, gson, prefs)))))
                .build();
        // Assigned only after build() returns, so if building throws, getInstance keeps the
        // previous value.
        instance = this;
    }

    /**
     * Returns null before the first construction; callers must construct the module first.
     */
    public static ViewRankingsApp getInstance() {
        return instance;
    }

    public ViewRankingsComponent getAppComponent() {
        return appComponent;
    }
}
