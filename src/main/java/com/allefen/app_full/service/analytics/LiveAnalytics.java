package com.allefen.app_full.service.analytics;

import com.allefen.app_full.service.AnalyticsService;
import com.allefen.app_full.service.AppFirebaseMessagingService;
import com.allefen.view_live.service.analytics.AnalyticsServiceEmpty;

/**
 * The analytics of view_live: the device's messaging token and the current race and event, kept by the
 * app's AnalyticsService; the other events are not logged.
 */
public class LiveAnalytics extends AnalyticsServiceEmpty {

    private final AnalyticsService analyticsService;

    public LiveAnalytics(AnalyticsService analyticsService) {
        this.analyticsService = analyticsService;
    }

    /**
     * An empty string, never null, until the device has a messaging token.
     */
    @Override
    public String getToken() {
        return AppFirebaseMessagingService.LAST_TOKEN != null ? AppFirebaseMessagingService.LAST_TOKEN : "";
    }

    /**
     * The only event passed on; the others keep the empty behaviour of AnalyticsServiceEmpty.
     */
    @Override
    public void currentRaceAndEvent(String raceId, String eventId) {
        analyticsService.currentRaceAndEvent(raceId, eventId);
    }
}
