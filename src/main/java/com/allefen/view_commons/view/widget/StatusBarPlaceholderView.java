package com.allefen.view_commons.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A strip that takes the place of the status bar at the top of a screen, so a colour can be put
 * behind a translucent status bar.
 */
public class StatusBarPlaceholderView extends View {

    public StatusBarPlaceholderView(Context context) {
        // For views created in code.
        super(context);
    }

    /**
     * Needed to inflate the view from XML layouts.
     */
    public StatusBarPlaceholderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
