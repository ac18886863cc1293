/*
 * Drives the live flow end to end in Robolectric: launcher, the race home for live-race, a tap on
 * its Live option, and the race home's result handed to the launcher, which then starts
 * ActivityMap. Each step is followed by settle() or a polling loop, because the screens load over
 * the network and post back to the main looper. The test checks the map's race extra and its
 * athlete rows, and other tests can reuse liveScreen.
 */
package com.allefen.app_full;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allefen.view_live.view.ActivityMap;
import com.allefen.view_selector.R;
import com.allefen.view_selector.view.ActivityRaceHome;
import com.allefen.view_selector.view.ActivityRaceHome_;
import com.allefen.view_selector.view.widget.RaceHomeOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherLiveTest {

    @Test
    public void liveOptionOfTheRaceHomeOpensTheLiveScreenOfTheCopernicoRace() throws Exception {
        ActivityMap map = openLiveScreen();
        // The race home was opened with live-race, but the map receives the race id cop-live-race.
        assertEquals("cop-live-race", map.getIntent().getStringExtra(ActivityMap.EXTRA_RACE));
        LinearLayout athletes = map.findViewById(com.allefen.view_live.R.id.athletes);
        List<String> rows = new ArrayList<>();
        // Each child of athletes is cast to TextView, so any other kind of child fails the test
        // with a ClassCastException.
        for (int i = 0; i < athletes.getChildCount(); i++) rows.add(((TextView) athletes.getChildAt(i)).getText().toString());
        assertEquals(List.of("301  Adrian Pastor", "302  Nuria Lozano", "303  Ruben Prieto", "304  Clara Molina", "305  Ivan Herrera",
                "306  Rocio Medina", "307  Tomas Vega", "308  Silvia Ramos", "401  Alvaro Cano", "402  Eva Fuentes", "403  Jorge Pardo",
                "404  Lidia Marin", "405  Marcos Gallego"), rows);
    }

    /**
     * get() returns the activity without closing its controller.
     */
    public static ActivityMap openLiveScreen() throws Exception {
        return liveScreen().get();
    }

    /**
     * The live screen as a user opens it: the race home of Night Trail from the launcher, its Live
     * option, and the screen the launcher starts for the result, with its athletes listed; its
     * controller, to close it.
     */
    public static ActivityController<ActivityMap> liveScreen() throws Exception {
        // The permission is granted before any activity is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // The launcher's recorded intent is kept so that the race home's result can later be
        // delivered against it.
        Intent raceHomeIntent = shadowOf(launcher).getNextStartedActivity();
        // The race home is built from a fresh intent naming live-race, not from the launcher's
        // intent.
        ActivityRaceHome raceHome = Robolectric.buildActivity(ActivityRaceHome_.class,
                ActivityRaceHome_.intent(launcher).raceId("live-race").raceSlug("live-race").get()).setup().get();
        // This polls up to 100 settles while the progress bar shows, then settles once more so the
        // options can be added.
        for (int i = 0; i < 100 && raceHome.findViewById(R.id.progressBar).getVisibility() == View.VISIBLE; i++) settle();
        settle();
        LinearLayout items = raceHome.findViewById(R.id.itemsLayout);
        String liveTitle = raceHome.getString(R.string.vs_home_live_title);
        for (int i = 0; i < items.getChildCount(); i++) {
            RaceHomeOption option = (RaceHomeOption) items.getChildAt(i);
            // There is no break, so every option with the Live title is clicked.
            if (liveTitle.equals(((TextView) option.getChildAt(0)).getText().toString())) option.performClick();
        }
        settle();

        // The race home's result intent reaches the launcher as if it came back from the activity
        // that the launcher started.
        shadowOf(launcher).receiveResult(raceHomeIntent, Activity.RESULT_OK, shadowOf(raceHome).getResultIntent());
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ActivityMap.class.getName(), intent.getComponent().getClassName());
        ActivityController<ActivityMap> map = Robolectric.buildActivity(ActivityMap.class, intent).setup();
        LinearLayout athletes = map.get().findViewById(com.allefen.view_live.R.id.athletes);
        // This polls up to 100 times until the athlete rows appear; if they never do, the list
        // stays empty and the callers' assertions fail.
        for (int i = 0; i < 100 && athletes.getChildCount() == 0; i++) settle();
        // The controller stays open, and the caller is responsible for closing it.
        return map;
    }

    private static void settle() throws InterruptedException {
        // Each of the 10 rounds advances the looper's clock by 50 ms and sleeps 20 ms of real
        // time, for 500 ms of looper time and about 200 ms of waiting.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
