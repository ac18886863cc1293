/*
 * Covers the selector flows of the full app in Robolectric: the launcher opening the race home,
 * the race home's options and rankings button, the event picker, the event home, and the virtual
 * race's buttons. Each result travels back by hand with receiveResult, and the test checks what
 * the receiver starts next. openRaceHome or virtualResult must run first, because they set the
 * launcher, raceHomeIntent and raceHome fields that the helpers read. Network loads are awaited by
 * polling the progress bar and calling settle().
 */
package com.allefen.app_full;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.allefen.view_commons.utils.DataHolderCopRace;
import com.allefen.view_rankings.view.MainActivity_;
import com.allefen.view_selector.R;
import com.allefen.view_selector.view.ActivityEventHome;
import com.allefen.view_selector.view.ActivityEventHome_;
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

/**
 * Each test builds its own activities, so the fields start empty in every test.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    private LauncherActivity launcher;
    private Intent raceHomeIntent;
    /**
     * This is set by open(), and option(), text() and pickEvent read it.
     */
    private ActivityRaceHome raceHome;

    @Before
    public void grantNotifications() {
        // Runs before each test, so the permission is granted before any activity is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    @Test
    public void launcherStartsThroughTheApplication() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertTrue(launcher.getApplication() instanceof AppFullApplication);
        // The OkHttpClient exists as soon as the launcher has started.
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
        // The order of the titles is the order in which the options were added.
        assertEquals(List.of("Race information", "Race photos"), titles);
    }

    @Test
    public void rankingsButtonReturnsTheFirstEventRankingsToTheLauncher() throws Exception {
        openRaceHome();
        View rankings = raceHome.findViewById(R.id.button_rankings);
        assertEquals(View.VISIBLE, rankings.getVisibility());
        rankings.performClick();
        settle();
        // Clicking the rankings button makes the race home finish itself with RESULT_OK.
        assertTrue(raceHome.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(raceHome).getResultCode());

        shadowOf(launcher).receiveResult(raceHomeIntent, Activity.RESULT_OK, shadowOf(raceHome).getResultIntent());
        Intent main = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), main.getComponent().getClassName());
        assertEquals("demo-race", main.getStringExtra("raceSlug"));
        // With no event picked, the launcher starts MainActivity_ for the first event,
        // demo-race-10k.
        assertEquals("demo-race-10k", main.getStringExtra("eventId"));
    }

    @Test
    public void infoWithSeveralEventsOpensTheOneChosenInThePicker() throws Exception {
        openRaceHome();
        // Position 1 is the second row, 5K, so its event id is demo-race-5k.
        Intent event = pickEvent(1);
        assertEquals(ActivityEventHome_.class.getName(), event.getComponent().getClassName());
        assertEquals("demo-race-5k", event.getStringExtra("eventId"));
        assertEquals("demo-race", event.getStringExtra("raceId"));
    }

    @Test
    public void eventRankingsButtonReachesTheLauncherThroughTheRaceHome() throws Exception {
        // DataHolderCopRace is a process-wide singleton; its race is cleared before the race home
        // opens.
        DataHolderCopRace.getInstance().setCopRace(null);
        openRaceHome();
        Intent event = pickEvent(1);
        ActivityEventHome eventHome = Robolectric.buildActivity(ActivityEventHome_.class, event).setup().get();
        for (int i = 0; i < 100 && eventHome.findViewById(R.id.progressBar).getVisibility() == View.VISIBLE; i++) settle();
        assertEquals("5K", ((TextView) eventHome.findViewById(R.id.textViewEventName)).getText().toString());
        // Finished covers status 3 and 5; the rankings button being clickable next means the
        // status is 5.
        assertEquals("Finished", ((TextView) eventHome.findViewById(R.id.textViewEventStatus)).getText().toString());
        eventHome.findViewById(R.id.buttonRankings).performClick();
        assertTrue(eventHome.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(eventHome).getResultCode());

        // The race home receives the event home's result, passes it on as its own and finishes, as
        // the next assertion checks.
        shadowOf(raceHome).receiveResult(event, Activity.RESULT_OK, shadowOf(eventHome).getResultIntent());
        settle();
        assertTrue(raceHome.isFinishing());
        shadowOf(launcher).receiveResult(raceHomeIntent, Activity.RESULT_OK, shadowOf(raceHome).getResultIntent());
        Intent main = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), main.getComponent().getClassName());
        assertEquals("demo-race-5k", main.getStringExtra("eventId"));

        // The 5K's rankings keep a card row per gender of its categories.
        Activity rankings = Robolectric.buildActivity(MainActivity_.class, main).setup().get();
        ViewGroup categories = null;
        // Polls until the categories layout exists and has children, for up to 100 settles.
        for (int i = 0; i < 100 && (categories == null || categories.getChildCount() == 0); i++) {
            settle();
            categories = rankings.findViewById(com.allefen.view_rankings.R.id.linearCategoriesMain);
        }
        assertEquals(2, categories.getChildCount());
    }

    @Test
    public void trainingReturnsTheVirtualResultAndTheLauncherShowsTheRaceHomeAgain() throws Exception {
        Intent result = virtualResult(R.id.option_training);
        // The default is false, so this passes only if the extra is set to true.
        assertTrue(result.getBooleanExtra(ActivityRaceHome.EXTRA_VIRTUAL_TRAINING, false));
    }

    @Test
    public void joinReturnsTheVirtualResultAndTheLauncherShowsTheRaceHomeAgain() throws Exception {
        Intent result = virtualResult(R.id.button_virtual);
        assertEquals("Join in", text(R.id.button_virtual));
        // The default is true, so this passes only if the extra is explicitly set to false.
        assertFalse(result.getBooleanExtra(ActivityRaceHome.EXTRA_VIRTUAL_TRAINING, true));
    }

    /**
     * Opens the virtual race's home as the launcher does, taps the view and hands the result to
     * the launcher, which must open the race home again; returns that result.
     */
    private Intent virtualResult(int viewId) throws Exception {
        // raceHomeIntent is kept for the result, but the race home is opened for virtual-race
        // through a fresh intent.
        launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        raceHomeIntent = shadowOf(launcher).getNextStartedActivity();
        open(ActivityRaceHome_.intent(launcher).raceId("virtual-race").raceSlug("virtual-race").get());
        View view = raceHome.findViewById(viewId);
        assertEquals(View.VISIBLE, view.getVisibility());
        view.performClick();
        settle();
        assertTrue(raceHome.isFinishing());
        Intent result = shadowOf(raceHome).getResultIntent();
        shadowOf(launcher).receiveResult(raceHomeIntent, Activity.RESULT_OK, result);
        // After a virtual result, the launcher starts ActivityRaceHome_ again rather than
        // MainActivity_.
        assertEquals(ActivityRaceHome_.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(result.getBooleanExtra(ActivityRaceHome.EXTRA_VIRTUAL, false));
        assertEquals("virtual-race", result.getStringExtra(ActivityRaceHome.EXTRA_RACE_ID));
        return result;
    }

    /** Taps the info option, checks the picker's rows (events' names, none bold) and taps one. */
    private Intent pickEvent(int position) throws Exception {
        option("Race information").performClick();
        settle();
        // The picker is taken to be the most recently shown dialog.
        Dialog picker = ShadowDialog.getLatestDialog();
        // The first child of the bottom sheet is expected to be the RecyclerView of rows.
        RecyclerView rows = (RecyclerView) ((ViewGroup) picker.findViewById(com.google.android.material.R.id.design_bottom_sheet)).getChildAt(0);
        List<String> names = new ArrayList<>();
        // Only the attached children are read, so all three rows must fit on screen to be counted.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView row = rows.getChildAt(i).findViewById(com.allefen.view_commons.R.id.item_text);
            names.add(row.getText().toString());
            // A null typeface counts as not bold.
            assertFalse(row.getTypeface() != null && row.getTypeface().getStyle() == Typeface.BOLD);
        }
        assertEquals(List.of("10K", "5K", "3K Walk"), names);
        // position is an index among the attached rows, so 1 selects 5K.
        rows.getChildAt(position).performClick();
        settle();
        assertFalse(picker.isShowing());
        // The race home's next started intent is the event home opened for the picked row.
        return shadowOf(raceHome).getNextStartedActivity();
    }

    private RaceHomeOption option(String title) {
        LinearLayout items = raceHome.findViewById(R.id.itemsLayout);
        for (int i = 0; i < items.getChildCount(); i++) {
            RaceHomeOption option = (RaceHomeOption) items.getChildAt(i);
            if (title.equals(((TextView) option.getChildAt(0)).getText().toString())) return option;
        }
        // This fails the calling test when no option has the given title.
        throw new AssertionError("No option " + title);
    }

    /** Starts the launcher and the race home it opens, and waits for the race to load. */
    private void openRaceHome() throws Exception {
        launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        raceHomeIntent = shadowOf(launcher).getNextStartedActivity();
        // The launcher must start the race home first; anything else fails here.
        assertEquals(ActivityRaceHome_.class.getName(), raceHomeIntent.getComponent().getClassName());
        open(raceHomeIntent);
    }

    private void open(Intent intent) throws Exception {
        raceHome = Robolectric.buildActivity(ActivityRaceHome_.class, intent).setup().get();
        // Polls while the progress bar shows, up to 100 settles, then settles once more so the
        // views filled after loading are in place.
        for (int i = 0; i < 100 && raceHome.findViewById(R.id.progressBar).getVisibility() == View.VISIBLE; i++) {
            settle();
        }
        settle();
    }

    private String text(int id) {
        return ((TextView) raceHome.findViewById(id)).getText().toString();
    }

    /**
     * Each of the 10 rounds advances the looper's clock by 50 ms and sleeps 20 ms of real time, so
     * network callbacks get a chance to arrive and run.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
