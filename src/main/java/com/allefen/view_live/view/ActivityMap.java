package com.allefen.view_live.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.datastore.dao.api.model.AthletesResponse;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.util.GlobalVariables;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

/**
 * The live screen of a Copernico race (extra EXTRA_RACE). The map itself is a renderer this
 * program has not got: in its place the race's athletes are listed, and tapping one opens the
 * athlete's live detail.
 */
public class ActivityMap extends AppCompatActivity {

    public static final String EXTRA_RACE = "race";

    /**
     * The live screen while it is shown (set when it resumes, cleared when it pauses), for in-app
     * notifications.
     */
    public static WeakReference<? extends Activity> activity;

    @Inject
    protected AthleteService athleteService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vl_activity_map);
        // Injection must come before athleteService is first used on the next lines.
        ViewLiveApp.getInstance().getAppComponent().inject(this);
        // Null if the intent lacks EXTRA_RACE, and the athlete request then goes out with a null
        // race.
        GlobalVariables.race = getIntent().getStringExtra(EXTRA_RACE);
        athleteService.getAthletes(GlobalVariables.race, new DefaultCallback<AthletesResponse>() {
            @Override
            public void onSuccess(AthletesResponse response) {
                showAthletes(response);
            }

            @Override
            public void onFailure(String msgError, int error) {
                // On failure only the loader is hidden, and the list stays empty.
                findViewById(R.id.progressBar).setVisibility(View.GONE);
            }
        });
    }

    private void showAthletes(AthletesResponse response) {
        findViewById(R.id.progressBar).setVisibility(View.GONE);
        LinearLayout athletes = findViewById(R.id.athletes);
        // getData() must not be null here. Each athlete adds one row, in the order the response
        // gives.
        for (DataAthlete athlete : response.getData()) {
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.vl_item_athlete, athletes, false);
            // Each row reads as the dorsal, two spaces, then the full name.
            row.setText(athlete.getDorsal() + "  " + athlete.composeFullName());
            // The detail gets only the athlete id, not EXTRA_RACE, so it reads the race this
            // screen put in GlobalVariables.
            row.setOnClickListener(v -> startActivity(new Intent(this, ActivityAthleteDetail.class)
                    .putExtra(ActivityAthleteDetail.EXTRA_ATHLETE, athlete.getId())));
            athletes.addView(row);
        }
    }

    /** Shown again (also after another race's live screen): its race is the live race again. */
    @Override
    protected void onResume() {
        super.onResume();
        // Reset on every resume because a detail or another live screen may have changed the
        // global race meanwhile.
        GlobalVariables.race = getIntent().getStringExtra(EXTRA_RACE);
        activity = new WeakReference<>(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on pause so in-app notifications never target a screen that is no longer shown.
        activity = null;
    }

    /** Clears the race unless a live screen below, shown again, has taken it back. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When this screen closes over another live screen, that screen's onResume runs before
        // this onDestroy and sets activity again, so the race it restored is kept.
        if (activity == null) GlobalVariables.race = null;
    }
}
