package com.allefen.app_full;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.allefen.view_selector.R;
import com.allefen.view_selector.view.ActivityRaceHome;
import com.allefen.view_selector.view.ActivityRaceHome_;
import com.allefen.view_selector.view.widget.RaceHomeOption;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    private LauncherActivity launcher;
    private Intent raceHomeIntent;
    private ActivityRaceHome raceHome;

    @Before
    public void grantNotifications() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    @Test
    public void launcherStartsThroughTheApplication() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertTrue(launcher.getApplication() instanceof AppFullApplication);
        assertNotNull(((AppFullApplication) RuntimeEnvironment.getApplication()).getOkHttpClient());
    }

    @Test
    public void raceHomeShowsTheProfileRaceWithItsOptions() throws Exception {
        openRaceHome();
        assertEquals("Demo City Race", text(R.id.textViewRaceName));
        assertEquals("Version 1.0", text(R.id.textViewVersion));
        assertEquals(View.VISIBLE, raceHome.findViewById(R.id.bannerView).getVisibility());
        // The API gives the sign-up-like "custom" button; the default info option is merged in.
        LinearLayout items = raceHome.findViewById(R.id.itemsLayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++) {
            titles.add(((TextView) ((RaceHomeOption) items.getChildAt(i)).getChildAt(0)).getText().toString());
        }
        assertEquals(List.of("Race information", "Race photos"), titles);
    }

    @Test
    public void rankingsButtonReturnsTheFirstEventRankingsToTheLauncher() throws Exception {
        openRaceHome();
        View rankings = raceHome.findViewById(R.id.button_rankings);
        assertEquals(View.VISIBLE, rankings.getVisibility());
        rankings.performClick();
        settle();
        assertTrue(raceHome.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(raceHome).getResultCode());

        shadowOf(launcher).receiveResult(raceHomeIntent, Activity.RESULT_OK, shadowOf(raceHome).getResultIntent());
        Intent result = launcher.raceHomeResult;
        assertEquals("demo-race", result.getStringExtra(ActivityRaceHome.EXTRA_SLUG));
        assertEquals("demo-race-10k", result.getStringExtra(ActivityRaceHome.EXTRA_EVENTID));
        assertTrue(result.getBooleanExtra(ActivityRaceHome.EXTRA_RANKINGS, false));
    }

    /** Starts the launcher and the race home it opens, and waits for the race to load. */
    private void openRaceHome() throws Exception {
        launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        raceHomeIntent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ActivityRaceHome_.class.getName(), raceHomeIntent.getComponent().getClassName());
        raceHome = Robolectric.buildActivity(ActivityRaceHome_.class, raceHomeIntent).setup().get();
        for (int i = 0; i < 100 && raceHome.findViewById(R.id.progressBar).getVisibility() == View.VISIBLE; i++) {
            settle();
        }
        settle();
    }

    private String text(int id) {
        return ((TextView) raceHome.findViewById(id)).getText().toString();
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
