package com.allefen.app_full.service.analytics;

import com.allefen.app_full.service.AnalyticsService;

/**
 * The analytics of view_live, logged through the app's AnalyticsService.
 */
public class LiveAnalytics {

    private final AnalyticsService analyticsService;

    public LiveAnalytics(AnalyticsService analyticsService) {
        this.analyticsService = analyticsService;
    }
}
