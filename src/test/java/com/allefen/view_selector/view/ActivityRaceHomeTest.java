package com.allefen.view_selector.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allefen.view_selector.R;
import com.allefen.view_selector.view.widget.RaceHomeOption;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The race home of the other races of the stub server, started as the launcher starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityRaceHomeTest {

    private ActivityRaceHome raceHome;

    @Before
    public void grantNotifications() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    @Test
    public void liveRaceReturnsItsCopernicoId() throws Exception {
        open("live-race");
        RaceHomeOption live = option("Live");
        live.performClick();
        settle();
        assertTrue(raceHome.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(raceHome).getResultCode());
        Intent result = shadowOf(raceHome).getResultIntent();
        assertEquals("cop-live-race", result.getStringExtra(ActivityRaceHome.EXTRA_SLUG));
        assertEquals(false, result.getBooleanExtra(ActivityRaceHome.EXTRA_RANKINGS, true));
    }

    @Test
    public void endedRaceShowsTheWaitingButtonWhichShakes() throws Exception {
        open("ended-race");
        View waiting = raceHome.findViewById(R.id.button_rankings_waiting);
        assertEquals(View.VISIBLE, waiting.getVisibility());
        assertEquals(View.GONE, raceHome.findViewById(R.id.button_rankings).getVisibility());
        assertTrue(waiting.performClick());
    }

    @Test
    public void signUpButtonOpensTheExternalInscriptions() throws Exception {
        open("ended-race");
        option("Sign up here").performClick();
        Intent browser = shadowOf(raceHome).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://media.example/sandbox/spring-run/sign-up", browser.getDataString());
    }

    @Test
    public void unknownRaceShowsTheErrorAndCloses() throws Exception {
        open("no-such-race");
        assertEquals(raceHome.getString(R.string.vs_error_occurred), ShadowToast.getTextOfLatestToast());
        assertTrue(raceHome.isFinishing());
        assertNotEquals(Activity.RESULT_OK, shadowOf(raceHome).getResultCode());
    }

    /** Opens the race home of a race as the launcher does (id and slug alike) and waits for it. */
    private void open(String race) throws Exception {
        Intent intent = ActivityRaceHome_.intent(RuntimeEnvironment.getApplication()).raceId(race).raceSlug(race).get();
        raceHome = Robolectric.buildActivity(ActivityRaceHome_.class, intent).setup().get();
        for (int i = 0; i < 100 && !raceHome.isFinishing() && raceHome.findViewById(R.id.progressBar).getVisibility() == View.VISIBLE; i++) {
            settle();
        }
        settle();
    }

    private RaceHomeOption option(String title) {
        LinearLayout items = raceHome.findViewById(R.id.itemsLayout);
        for (int i = 0; i < items.getChildCount(); i++) {
            RaceHomeOption option = (RaceHomeOption) items.getChildAt(i);
            if (title.equals(((TextView) option.getChildAt(0)).getText().toString())) return option;
        }
        throw new AssertionError("No option " + title);
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
