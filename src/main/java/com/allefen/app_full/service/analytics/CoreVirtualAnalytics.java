package com.allefen.app_full.service.analytics;

import com.allefen.app_full.service.AnalyticsService;

/**
 * The analytics of core_chipvirtual, logged through the app's AnalyticsService.
 */
public class CoreVirtualAnalytics {

    private final AnalyticsService analyticsService;

    /**
     * Holds the service only; this class defines no events.
     */
    public CoreVirtualAnalytics(AnalyticsService analyticsService) {
        this.analyticsService = analyticsService;
    }
}
