/*
 * Implements AnalyticsService as a no-op: every event method returns without doing anything, and
 * getToken returns an empty string. Code that depends on AnalyticsService can therefore run
 * without any events being recorded.
 */
package com.allefen.view_commons.service;

import com.allefen.view_commons.model.FeedbackReport;

public class AnalyticsServiceEmpty implements AnalyticsService {

    @Override
    public String getToken() {
        // Returns an empty string rather than null, so callers that treat the token as a string do
        // not receive null.
        return "";
    }

    @Override
    public void leadModeChosen(String mode, String race_id) {
    }

    @Override
    public void leadLoginStarted(String mode, String race_id) {

    }

    @Override
    public void leadLoginEnded(String mode, String race_id) {

    }

    @Override
    public void eventBrand(String code, String brand) {

    }

    @Override
    public void feedbackReport(FeedbackReport feedbackReport) {

    }

    @Override
    public void eventPhotoTake() {

    }

    @Override
    public void eventPhotoUse() {

    }

    @Override
    public void eventPhotoCancel() {

    }

    @Override
    public void eventPhotoUploadOK() {

    }

    @Override
    public void eventPhotoUploadKO() {

    }
}
