package com.allefen.app_full.service.analytics;

import com.allefen.app_full.service.AnalyticsService;

/**
 * The analytics of virtual race, logged through the app's AnalyticsService.
 */
public class VirtualAnalytics {

    private final AnalyticsService analyticsService;

    /**
     * Holds the service only; this class defines no events.
     */
    public VirtualAnalytics(AnalyticsService analyticsService) {
        this.analyticsService = analyticsService;
    }
}
