/*
 * Fills a vertical list with one row per split of the athlete given to setAthleteData, each row
 * showing the split's name and time. populate runs once after the views are bound, so the athlete
 * must be set before then, and setting it later does not rebuild the rows. A tap on a row passes
 * that split and its index to the listener.
 */
package com.allefen.view_rankings.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.allefen.core_sportmaniacs.model.athlete.Athlete;
import com.allefen.core_sportmaniacs.model.athlete.AthleteSplit;
import com.allefen.view_rankings.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * The athlete's times at each split, one row per split; a tap on a row asks for the video of that
 * pass.
 */
@EFragment(resName = "vr_fragment_athlete_data")
public class AthleteDataBasicFragment extends Fragment {

    /**
     * Receives the tapped split and its index in the athlete's split list, e.g. 0 for the first
     * row.
     */
    public interface OnVideoRepeatClickListener {
        void onVideoRepeatClick(AthleteSplit athleteSplit, int position);
    }

    @ViewById
    protected LinearLayout linearLayoutSplits;
    protected Athlete athlete;
    private OnVideoRepeatClickListener onVideoRepeatClickListener;

    public void setAthleteData(Athlete athlete) {
        this.athlete = athlete;
    }

    public void setOnVideoRepeatClickListener(OnVideoRepeatClickListener onVideoRepeatClickListener) {
        this.onVideoRepeatClickListener = onVideoRepeatClickListener;
    }

    @AfterViews
    protected void populate() {
        // With no athlete or no split list the container stays empty.
        if (athlete == null || athlete.getSplits() == null) return;
        for (int i = 0; i < athlete.getSplits().size(); i++) {
            AthleteSplit split = athlete.getSplits().get(i);
            View row = LayoutInflater.from(getContext()).inflate(R.layout.vr_item_athlete_split, linearLayoutSplits, false);
            ((TextView) row.findViewById(R.id.textViewSplitName)).setText(split.getSplit_name());
            ((TextView) row.findViewById(R.id.textViewSplitTime)).setText(split.getTime());
            // Copied into an effectively final local so each row's click lambda keeps its own
            // index.
            int position = i;
            row.setOnClickListener(v -> {
                // The listener field is read at tap time, so one set after populate still receives
                // taps; before that, taps do nothing.
                if (onVideoRepeatClickListener != null) {
                    onVideoRepeatClickListener.onVideoRepeatClick(split, position);
                }
            });
            linearLayoutSplits.addView(row);
        }
    }
}
