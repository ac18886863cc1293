/*
 * Stacks two full-size children in a FrameLayout: a circle filled with a fixed opaque colour, with
 * a circular image view on top of it. The avatar never loads a picture itself; setAthlete passes
 * the image view to the listener, which fills it. The caller decides what shows through by calling
 * showColorCircle or hideColorCircle.
 */
package com.allefen.view_rankings.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.allefen.core_sportmaniacs.model.athlete.Athlete;
import com.allefen.core_sportmaniacs.model.athlete.AthleteShort;
import com.allefen.core_sportmaniacs.model.ranking.Ranking;

/**
 * An athlete's round photo over a coloured circle; the screen holding it loads the photo through
 * its listener, and the circle shows while there is none.
 */
public class AthleteAvatar extends FrameLayout {

    /**
     * Each overload takes a different athlete model but the same image view, so one listener can
     * serve several screens.
     */
    public interface OnRequestImageAthleteListener {
        boolean onRequestImageAthlete(Athlete athlete, RoundedImageView view);

        boolean onRequestImageAthlete(AthleteShort athlete, RoundedImageView view);

        boolean onRequestImageAthlete(Ranking athlete, RoundedImageView view);
    }

    private final View colorCircle;
    private final RoundedImageView imageView;
    /**
     * setAthlete does nothing while this is null.
     */
    private OnRequestImageAthleteListener listener;

    public AthleteAvatar(Context context) {
        this(context, null);
    }

    public AthleteAvatar(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0xFF00BCD4);
        colorCircle = new View(context);
        colorCircle.setBackground(circle);
        // The circle is added first, so it is drawn beneath the image view that is added next.
        addView(colorCircle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        imageView = new RoundedImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnRequestImageAthleteListener(OnRequestImageAthleteListener listener) {
        this.listener = listener;
    }

    public void setAthlete(Athlete athlete) {
        if (listener != null) {
            // The listener's boolean result is not used, and the circle's visibility is left
            // unchanged here.
            listener.onRequestImageAthlete(athlete, imageView);
        }
    }

    public void showColorCircle() {
        colorCircle.setVisibility(VISIBLE);
    }

    public void hideColorCircle() {
        // GONE removes the circle from layout as well as from view.
        colorCircle.setVisibility(GONE);
    }
}
