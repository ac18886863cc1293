package com.allefen.view_commons.view;

import android.net.Uri;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;


import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Plays the video at url; shareUrl is the page to share it, athleteFullName the athlete filmed
 * (the screen's title).
 */
@EActivity(resName = "vc_activity_video_player")
public class ActivityVideoPlayer extends AppCompatActivity {

    @Extra
    protected String url;
    @Extra
    protected String shareUrl;
    @Extra
    protected String athleteFullName;
    @ViewById
    protected VideoView videoView;

    @AfterViews
    protected void init() {
        // Without a name, the screen keeps its default title.
        if (athleteFullName != null) {
            setTitle(athleteFullName);
        }
        // Plays straight from the URL, so nothing is downloaded first.
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }
}
