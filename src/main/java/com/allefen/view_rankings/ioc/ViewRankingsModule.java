/*
 * Holds six services handed in at construction and gives each to Dagger through a @Provides method
 * that returns the stored field. Every screen injected through ViewRankingsComponent therefore
 * gets the very instances passed here, not new ones.
 */
package com.allefen.view_rankings.ioc;

import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.core_sportmaniacs.service.photo.PhotoService;
import com.allefen.core_sportmaniacs.service.race.RaceService;
import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.core_sportmaniacs.service.rankingnew.RankingServiceNew;
import com.allefen.view_rankings.service.AnalyticsService;

import dagger.Module;
import dagger.Provides;

/**
 * The services built once by ViewRankingsApp.
 */
@Module
public class ViewRankingsModule {

    private final AnalyticsService analyticsService;
    private final RankingService rankingService;
    private final RankingServiceNew rankingServiceNew;
    private final RaceService raceService;
    private final AthleteService athleteService;
    private final PhotoService photoService;

    /**
     * All six references are stored as given, with no null check, so a null argument reaches the
     * injected screen as a null field.
     */
    public ViewRankingsModule(AnalyticsService analyticsService, RankingService rankingService, RankingServiceNew rankingServiceNew,
                              RaceService raceService, AthleteService athleteService, PhotoService photoService) {
        this.analyticsService = analyticsService;
        this.rankingService = rankingService;
        this.rankingServiceNew = rankingServiceNew;
        this.raceService = raceService;
        this.athleteService = athleteService;
        this.photoService = photoService;
    }

    /**
     * Carries no scope, but returns the field, so repeated injections still share one instance.
     */
    @Provides
    AnalyticsService analyticsService() {
        return analyticsService;
    }

    @Provides
    RankingService rankingService() {
        return rankingService;
    }

    @Provides
    RankingServiceNew rankingServiceNew() {
        return rankingServiceNew;
    }

    @Provides
    RaceService raceService() {
        return raceService;
    }

    @Provides
    AthleteService athleteService() {
        return athleteService;
    }

    @Provides
    PhotoService photoService() {
        return photoService;
    }
}
