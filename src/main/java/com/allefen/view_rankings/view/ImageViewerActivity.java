/*
 * Shows one image full screen from the URL of the photo extra, or of the diploma extra when there
 * is no photo; a tap on the image closes it.
 */
package com.allefen.view_rankings.view;

import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.core_sportmaniacs.model.diploma.DiplomaInfo;
import com.allefen.core_sportmaniacs.model.photo.Photo;
import com.allefen.view_commons.ViewCommonsApp;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Shows one image full screen: a race photo of the athlete, or the athlete's diploma.
 */
@EActivity(resName = "vr_activity_image_viewer")
public class ImageViewerActivity extends AppCompatActivity {

    @Extra
    protected Photo photo;
    @Extra
    protected DiplomaInfo diplomaInfo;
    @ViewById
    protected ImageView imageView;

    @AfterViews
    protected void init() {
        // With both extras set the photo wins; with neither the URL is null and the view stays
        // empty.
        String url = photo != null ? photo.getUrl() : diplomaInfo != null ? diplomaInfo.getUrl() : null;
        if (url != null) {
            // Picasso fetches the image asynchronously and sets it on the view when it arrives.
            ViewCommonsApp.getInstance().getPicasso().load(url).into(imageView);
        }
    }

    @Click
    protected void imageViewClicked() {
        finish();
    }
}
