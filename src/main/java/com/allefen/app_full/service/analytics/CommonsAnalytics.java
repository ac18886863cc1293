/*
 * Adapts view_commons' analytics interface to the app's AnalyticsService. Each callback logs one
 * event under the category "commons" with up to two string parameters, passing null where the
 * event has none. getToken returns the messaging token kept by AppFirebaseMessagingService, or ""
 * when none has arrived yet.
 */
package com.allefen.app_full.service.analytics;

import com.allefen.app_full.service.AnalyticsService;
import com.allefen.app_full.service.AppFirebaseMessagingService;
import com.allefen.view_commons.model.FeedbackReport;

/**
 * What view_commons reports, logged through the app's AnalyticsService.
 */
public class CommonsAnalytics implements com.allefen.view_commons.service.AnalyticsService {

    private static final String CATEGORY = "commons";

    private final AnalyticsService analyticsService;

    public CommonsAnalytics(AnalyticsService analyticsService) {
        this.analyticsService = analyticsService;
    }

    @Override
    public String getToken() {
        // Returns "" instead of null when onNewToken hasn't run yet.
        return AppFirebaseMessagingService.LAST_TOKEN != null ? AppFirebaseMessagingService.LAST_TOKEN : "";
    }

    @Override
    public void leadModeChosen(String mode, String race_id) {
        // The mode fills the first parameter slot and the race id the second, in the same order
        // for all three lead events.
        analyticsService.logEvent(CATEGORY, "lead_mode_chosen", mode, race_id);
    }

    @Override
    public void leadLoginStarted(String mode, String race_id) {
        analyticsService.logEvent(CATEGORY, "lead_login_started", mode, race_id);
    }

    @Override
    public void leadLoginEnded(String mode, String race_id) {
        analyticsService.logEvent(CATEGORY, "lead_login_ended", mode, race_id);
    }

    @Override
    public void eventBrand(String code, String brand) {
        // The code and brand take the same two slots that mode and race_id take in the lead
        // events.
        analyticsService.logEvent(CATEGORY, "brand", code, brand);
    }

    @Override
    public void feedbackReport(FeedbackReport feedbackReport) {
        // Only that a report was sent is logged; nothing from its content is passed.
        analyticsService.logEvent(CATEGORY, "feedback_report", null, null);
    }

    @Override
    public void eventPhotoTake() {
        analyticsService.logEvent(CATEGORY, "photo_take", null, null);
    }

    @Override
    public void eventPhotoUse() {
        analyticsService.logEvent(CATEGORY, "photo_use", null, null);
    }

    @Override
    public void eventPhotoCancel() {
        analyticsService.logEvent(CATEGORY, "photo_cancel", null, null);
    }

    @Override
    public void eventPhotoUploadOK() {
        analyticsService.logEvent(CATEGORY, "photo_upload_ok", null, null);
    }

    @Override
    public void eventPhotoUploadKO() {
        analyticsService.logEvent(CATEGORY, "photo_upload_ko", null, null);
    }
}
