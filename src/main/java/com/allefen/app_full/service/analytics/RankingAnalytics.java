package com.allefen.app_full.service.analytics;

import com.allefen.app_full.service.AnalyticsService;

/**
 * The analytics of view_rankings, logged through the app's AnalyticsService.
 */
public class RankingAnalytics {

    private final AnalyticsService analyticsService;

    public RankingAnalytics(AnalyticsService analyticsService) {
        this.analyticsService = analyticsService;
    }
}
