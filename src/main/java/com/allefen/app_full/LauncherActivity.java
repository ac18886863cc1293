package com.allefen.app_full;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_commons.model.AppProfile;
import com.allefen.view_live.view.ActivityMap;
import com.allefen.view_selector.view.ActivityRaceHome;
import com.allefen.view_selector.view.ActivityRaceHome_;
import com.allefen.view_rankings.view.MainActivity_;

/**
 * The launcher: opens the race home of the app profile's race and routes its result.
 */
public class LauncherActivity extends AppCompatActivity {

    /**
     * Request code of the race home. Results with any other code go to super only.
     */
    static final int REQUEST_RACE_HOME = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openRaceHome();
    }

    /** The profile's race is its first assets' race, which the proxy API knows by id and slug. */
    private void openRaceHome() {
        AppProfile profile = ((AppFullApplication) getApplication()).getAppProfile();
        // Only the first assets entry is used. An empty list throws here.
        AppAssets assets = profile.getAppAssets().get(0);
        ActivityRaceHome_.intent(this)
                .appProfile(profile)
                .raceId(assets.getRace_id())
                .raceSlug(assets.getRace_id())
                .appAssets(assets)
                .startForResult(REQUEST_RACE_HOME);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of other requests are not handled here.
        if (requestCode != REQUEST_RACE_HOME) return;
        if (resultCode != RESULT_OK || data == null) {
            // Back from the race home leaves the app.
            finish();
            return;
        }
        // Extras are checked in order: virtual first, then rankings. With neither set, the live
        // map opens.
        if (data.getBooleanExtra(ActivityRaceHome.EXTRA_VIRTUAL, false)) {
            // No virtual race screens in this program: the race home is shown again.
            openRaceHome();
        } else if (data.getBooleanExtra(ActivityRaceHome.EXTRA_RANKINGS, false)) {
            // Rankings of the race's event.
            MainActivity_.intent(this)
                    .raceSlug(data.getStringExtra(ActivityRaceHome.EXTRA_SLUG))
                    .eventId(data.getStringExtra(ActivityRaceHome.EXTRA_EVENTID))
                    .start();
        } else {
            // Live race of the Copernico id in EXTRA_SLUG.
            startActivity(new Intent(this, ActivityMap.class).putExtra(ActivityMap.EXTRA_RACE, data.getStringExtra(ActivityRaceHome.EXTRA_SLUG)));
        }
    }
}
