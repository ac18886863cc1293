package com.allefen.app_full.service.analytics;

import com.allefen.app_full.service.AnalyticsService;

/**
 * The analytics of view_selector, logged through the app's AnalyticsService.
 */
public class SelectorAnalytics {

    private final AnalyticsService analyticsService;

    /**
     * Holds the service only; this class defines no events.
     */
    public SelectorAnalytics(AnalyticsService analyticsService) {
        this.analyticsService = analyticsService;
    }
}
