/*
 * ViewCommonsApp passes the implementation it is given into ViewCommonsComponent; in the shown
 * screens only ActivityUploadPhoto raises events, eventPhotoUploadOK or eventPhotoUploadKO after
 * each upload.
 */
package com.allefen.view_commons.service;

import com.allefen.view_commons.model.FeedbackReport;

/**
 * What the view_commons screens report to analytics.
 */
public interface AnalyticsService {

    String getToken();

    void leadModeChosen(String mode, String race_id);

    void leadLoginStarted(String mode, String race_id);

    void leadLoginEnded(String mode, String race_id);

    void eventBrand(String code, String brand);

    void feedbackReport(FeedbackReport feedbackReport);

    void eventPhotoTake();

    void eventPhotoUse();

    void eventPhotoCancel();

    void eventPhotoUploadOK();

    void eventPhotoUploadKO();
}
