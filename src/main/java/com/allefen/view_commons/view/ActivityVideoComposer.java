package com.allefen.view_commons.view;

import android.net.Uri;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.core_sportmaniacs.model.video.VideoInfo;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Plays the film of videoInfo: its clips one after another, under its title.
 */
@EActivity(resName = "vc_activity_video_player")
public class ActivityVideoComposer extends AppCompatActivity {

    @Extra
    protected VideoInfo videoInfo;
    @ViewById
    protected VideoView videoView;
    private int clip = 0;

    @AfterViews
    protected void init() {
        if (videoInfo == null || videoInfo.getClips() == null || videoInfo.getClips().isEmpty()) {
            finish();
            return;
        }
        setTitle(videoInfo.getTitle());
        videoView.setOnCompletionListener(mp -> {
            if (++clip < videoInfo.getClips().size()) {
                play();
            }
        });
        play();
    }

    private void play() {
        videoView.setVideoURI(Uri.parse(videoInfo.getClips().get(clip)));
        videoView.start();
    }
}
