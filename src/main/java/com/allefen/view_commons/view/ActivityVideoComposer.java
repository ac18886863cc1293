/*
 * Plays a film assembled on the device: init titles the screen from videoInfo, builds a
 * VideoComposerMock over the app's shared OkHttpClient, registers a listener, then starts it. On
 * success the listener plays output.mp4 from the app's Downloads files directory; on failure it
 * shows a toast.
 */
package com.allefen.view_commons.view;

import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.core_commons.base.utils.video.VideoJoiner;
import com.allefen.core_sportmaniacs.model.video.VideoInfo;
import com.allefen.view_commons.R;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.composer.video.AbstractVideoComposer;
import com.allefen.view_commons.composer.video.VideoComposerMock;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.io.File;

/**
 * The film of videoInfo, under its title: its composer joins the film's media and the joined
 * video plays; should the join fail, the app's error message shows.
 */
@EActivity(resName = "vc_activity_video_player")
public class ActivityVideoComposer extends AppCompatActivity {

    @Extra
    protected VideoInfo videoInfo;
    @ViewById
    protected VideoView videoView;
    protected AbstractVideoComposer composer;

    @AfterViews
    protected void init() {
        setTitle(videoInfo.getTitle());
        composer = new VideoComposerMock(this, videoInfo, ViewCommonsApp.getInstance().getOkHttpClient());
        // Progress is ignored; only the final outcome is used.
        composer.setListener(new VideoJoiner.VideoJoinerListener() {
            @Override
            public void onProgress(int step, float stepProgress, float overallProgress) {
            }

            @Override
            public void onFinish(boolean success, int failedVideoFiles) {
                // The composer works in the background, so the VideoView and the toast are touched
                // on the UI thread.
                runOnUiThread(() -> {
                    if (success) {
                        // Where VideoComposerMock writes the joined film.
                        videoView.setVideoURI(Uri.fromFile(new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "output.mp4")));
                        videoView.start();
                    } else {
                        Toast.makeText(ActivityVideoComposer.this, R.string.error_occurred, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        // Started only after the listener is set, so it is in place when the composer reports;
        // failedVideoFiles is not used.
        composer.start();
    }
}
