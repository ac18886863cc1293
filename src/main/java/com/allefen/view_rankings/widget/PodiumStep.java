package com.allefen.view_rankings.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One step of a podium: the athlete's name and time above the step, which shows the position on
 * a vertical gradient.
 */
public class PodiumStep extends LinearLayout {

    private final TextView name;
    private final TextView time;
    private final TextView number;
    /**
     * Empty by default, so invalidateTime before setTime shows an empty time.
     */
    private String officialTime = "";
    private String realTime = "";

    public PodiumStep(Context context) {
        this(context, null);
    }

    public PodiumStep(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        name = addText(context);
        time = addText(context);
        number = addText(context);
        number.setGravity(Gravity.CENTER);
        // Height 0 with weight 1: the step takes all the height the two texts above leave.
        number.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    private TextView addText(Context context) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER_HORIZONTAL);
        // Caps every text at two lines, so a long name takes at most two lines from the step's
        // height.
        text.setMaxLines(2);
        addView(text);
        return text;
    }

    public void setBackgroundColors(int topColor, int bottomColor) {
        number.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{topColor, bottomColor}));
    }

    public void setNumber(String value) {
        number.setText(value);
    }

    public void setShadow(boolean shadow) {
        // 4 dp converted to pixels for this screen's density.
        setElevation(shadow ? 4 * getResources().getDisplayMetrics().density : 0);
    }

    public void setName(String value) {
        name.setText(value);
    }

    /** The official time, or the real one when there is no official time. */
    public void setTime(String officialTime, String realTime) {
        this.officialTime = officialTime;
        this.realTime = realTime;
        invalidateTime();
    }

    /** Shows the given text as the time. */
    public void setTimeAux(String value) {
        time.setText(value);
    }

    /** Shows the time again from the last values set. */
    public void invalidateTime() {
        // A null or empty official time falls back to realTime, which is shown as given even when
        // null.
        setTimeAux(officialTime != null && !officialTime.isEmpty() ? officialTime : realTime);
    }
}
