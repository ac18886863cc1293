/*
 * Shows a photo from a file path and uploads it with its race, type, hashtag and comment through
 * AppUserService.saveRaceImage. Its two services arrive through ViewCommonsComponent.inject,
 * called in init, so they are set before the send button can be tapped. The upload's outcome is
 * reported to AnalyticsService as OK or KO.
 */
package com.allefen.view_commons.view;

import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.RacePhotoCredentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.ResponseSavePhoto;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.R;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAnalyticsService;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;
import com.allefen.view_commons.service.AnalyticsService;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Shows the picture taken with its hashtag and comment; the send button uploads it to the race's
 * photos. A successful upload answers RESULT_OK; a failed one shows the error and stays.
 */
@EActivity(resName = "vc_activity_upload_photo")
public class ActivityUploadPhoto extends AppCompatActivity implements InjectableAnalyticsService, InjectableAppUserService {

    /**
     * Both stay null until init injects them.
     */
    private AnalyticsService analyticsService;
    private AppUserService appUserService;

    @Extra
    protected String type;
    @Extra
    protected String race;
    /**
     * Path of the image file on the device; decoded for display and sent again inside the upload
     * credentials.
     */
    @Extra
    protected String imagePath;
    @Extra
    protected String hashtag;
    /**
     * Passed to saveRaceImage as its own last argument, not inside RacePhotoCredentials.
     */
    @Extra
    protected String owner;
    @Extra
    protected String comment;

    @ViewById
    protected ImageView photo;
    @ViewById
    protected TextView hashtagText;
    @ViewById
    protected TextView commentText;

    @AfterViews
    void init() {
        ViewCommonsApp.getInstance().getAppComponent().inject(this);
        // BitmapFactory.decodeFile returns null for a file it cannot decode, which leaves the
        // ImageView empty.
        photo.setImageBitmap(BitmapFactory.decodeFile(imagePath));
        hashtagText.setText(hashtag);
        commentText.setText(comment);
    }

    @Click
    void buttonSend() {
        appUserService.saveRaceImage(new RacePhotoCredentials(race, type, hashtag, comment, imagePath), new DefaultCallback<ResponseSavePhoto>() {
            @Override
            public void onSuccess(ResponseSavePhoto response) {
                analyticsService.eventPhotoUploadOK();
                // The result is set before finish so the calling screen receives RESULT_OK.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(String error, int code) {
                analyticsService.eventPhotoUploadKO();
                // The screen is not closed, so the user can tap send again to retry.
                Toast.makeText(ActivityUploadPhoto.this, R.string.error_occurred, Toast.LENGTH_SHORT).show();
            }
        }, owner);
    }

    @Override
    public void setAnalyticsService(AnalyticsService analyticsService) {
        this.analyticsService = analyticsService;
    }

    @Override
    public void setAppUserService(AppUserService appUserService) {
        this.appUserService = appUserService;
    }
}
