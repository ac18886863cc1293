/*
 * Text view that shows an athlete's bib number, centred; setAthlete replaces the text, and a null
 * athlete clears it.
 */
package com.allefen.view_live.view.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.allefen.core_copernico.model.DataAthlete;

/**
 * An athlete's marker: the bib number in a round badge.
 */
public class AthleteAvatar extends AppCompatTextView {

    public AthleteAvatar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setAthlete(DataAthlete athlete) {
        // Accepts null, so a recycled view can be emptied without a placeholder athlete.
        setText(athlete == null ? "" : athlete.getDorsal());
    }
}
