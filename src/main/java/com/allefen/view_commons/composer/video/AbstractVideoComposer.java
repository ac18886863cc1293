package com.allefen.view_commons.composer.video;

import android.content.Context;

import com.allefen.core_commons.base.utils.video.VideoJoiner;

/**
 * A composer of a video from remote media: start() runs it in the background; the listener hears
 * of the joined output.
 */
public abstract class AbstractVideoComposer {

    protected final Context context;
    /**
     * Null until setListener. Set it before start() so no result is lost.
     */
    protected VideoJoiner.VideoJoinerListener listener;

    public AbstractVideoComposer(Context context) {
        this.context = context;
    }

    public void setListener(VideoJoiner.VideoJoinerListener listener) {
        this.listener = listener;
    }

    public abstract void start();

    public abstract void stop();
}
