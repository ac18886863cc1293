/*
 * Opens the live race screen, taps one athlete's row and builds the athlete detail from the intent
 * it started. It then finds the classification fragment in that detail and checks that the
 * fragment's analytics service returns the expected messaging token.
 */
package com.allefen.view_live.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.allefen.app_full.LauncherLiveTest;
import com.allefen.view_live.R;
import com.allefen.view_live.view.ActivityAthleteDetail;
import com.allefen.view_live.view.ActivityMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentClassificationAthleteTest {

    /** The live athlete detail's analytics give the device's messaging token (for paid actions). */
    @Test
    public void analyticsOfTheLiveDetailGiveTheMessagingToken() throws Exception {
        ActivityMap map = LauncherLiveTest.openLiveScreen();
        LinearLayout athletes = map.findViewById(R.id.athletes);
        for (int i = 0; i < athletes.getChildCount(); i++) {
            // Clicks each row whose text matches that athlete's label, which starts the detail
            // intent.
            if (((TextView) athletes.getChildAt(i)).getText().toString().equals("304  Clara Molina")) athletes.getChildAt(i).performClick();
        }
        ActivityAthleteDetail detail = Robolectric.buildActivity(ActivityAthleteDetail.class, shadowOf(map).getNextStartedActivity()).setup().get();
        // The fragment sits in the detail's layout under the classification id, so setup has
        // already attached it.
        FragmentClassificationAthlete fragment = (FragmentClassificationAthlete) detail.getSupportFragmentManager().findFragmentById(R.id.classification);
        assertEquals("stand-in-token", fragment.analyticsService.getToken());
    }
}
