/*
 * Same player screen as ActivityVideoPlayer, wired by hand with setContentView and findViewById
 * instead of annotations; it reads only the url extra and sets no title.
 */
package com.allefen.view_commons.view;

import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.view_commons.R;

/**
 * Plays the clip at the "url" extra.
 */
public class ActivityVideoPlayerNew extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vc_activity_video_player);
        VideoView videoView = findViewById(R.id.videoView);
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        videoView.start();
    }
}
