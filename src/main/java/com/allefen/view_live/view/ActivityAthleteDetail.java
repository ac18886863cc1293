package com.allefen.view_live.view;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.view_live.R;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.view.fragments.FragmentClassificationAthlete;
import com.allefen.view_live.view.fragments.FragmentClassificationAthlete_;

/**
 * An athlete's live detail (extra EXTRA_ATHLETE, of the race in GlobalVariables.race, or of
 * EXTRA_RACE when given): the athlete's event, a loader, and the classification fragment with the
 * times and rankings.
 */
public class ActivityAthleteDetail extends AppCompatActivity {

    public static final String EXTRA_ATHLETE = "athleteId";
    public static final String EXTRA_RACE = "race";

    /** GlobalVariables.race before EXTRA_RACE set it, given back when this detail closes. */
    private String raceBefore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vl_activity_athlete_detail);
        // The race is swapped only when the extra is given. onDestroy restores it, so the live
        // screen underneath keeps its own race.
        if (getIntent().hasExtra(EXTRA_RACE)) {
            raceBefore = GlobalVariables.race;
            GlobalVariables.race = getIntent().getStringExtra(EXTRA_RACE);
        }
        // Only on the first creation. After a recreation the fragment manager restores the
        // fragment itself, and the listener below is not set again.
        if (savedInstanceState == null) {
            FragmentClassificationAthlete fragment = FragmentClassificationAthlete_.builder()
                    .athleteId(getIntent().getStringExtra(EXTRA_ATHLETE))
                    .build();
            // The event picked in the fragment becomes the live screen's event.
            fragment.setOnEventChangedListener(eventPos -> GlobalVariables.posEvent = eventPos);
            // Goes into the R.id.classification container of the layout set above.
            getSupportFragmentManager().beginTransaction().add(R.id.classification, fragment).commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (getIntent().hasExtra(EXTRA_RACE)) GlobalVariables.race = raceBefore;
    }

    /**
     * Public so that code holding this activity can toggle the shared progress bar.
     */
    public void showLoading() {
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        findViewById(R.id.progressBar).setVisibility(View.GONE);
    }
}
