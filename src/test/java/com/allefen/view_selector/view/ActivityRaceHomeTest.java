/*
 * Drives ActivityRaceHome under Robolectric for several race ids, each passed as both id and slug,
 * and checks what each option leads to: the result intent, the next started activity, view
 * visibility, toasts and dialogs. The open helper builds the activity and pumps the main looper
 * with settle until loading ends or the activity finishes. The other helpers then read the shared
 * raceHome field, so every test must call open first. openInfo and openEventHome follow the info
 * option into the event home, and option finds an option row by the text of its first child.
 */
package com.allefen.view_selector.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.allefen.view_selector.R;
import com.allefen.view_selector.view.widget.RaceHomeOption;
import com.google.android.material.appbar.AppBarLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The race home of the other races of the stub server, started as the launcher starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityRaceHomeTest {

    /**
     * Null until open runs; the last test assigns it a second time to reopen the same race.
     */
    private ActivityRaceHome raceHome;

    /**
     * Runs before each test, so the notification permission is normally granted; the first-open
     * test denies it again before opening.
     */
    @Before
    public void grantNotifications() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    @Test
    public void liveRaceReturnsItsCopernicoId() throws Exception {
        open("live-race");
        RaceHomeOption live = option("Live");
        // Options built into itemsLayout are reached by title through option(), not by id.
        live.performClick();
        // The result is read only after posted main-looper work has run.
        settle();
        assertTrue(raceHome.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(raceHome).getResultCode());
        Intent result = shadowOf(raceHome).getResultIntent();
        assertEquals("cop-live-race", result.getStringExtra(ActivityRaceHome.EXTRA_SLUG));
        // The default passed here is true, so this passes only when the extra is present and set
        // to false.
        assertEquals(false, result.getBooleanExtra(ActivityRaceHome.EXTRA_RANKINGS, true));
    }

    @Test
    public void endedRaceShowsTheWaitingButtonWhichShakes() throws Exception {
        open("ended-race");
        View waiting = raceHome.findViewById(R.id.button_rankings_waiting);
        assertEquals(View.VISIBLE, waiting.getVisibility());
        assertEquals(View.GONE, raceHome.findViewById(R.id.button_rankings).getVisibility());
        // performClick returns true only when a click listener is attached; the shake animation
        // itself is not asserted.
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
        // Any code other than RESULT_OK passes, including the default canceled result.
        assertNotEquals(Activity.RESULT_OK, shadowOf(raceHome).getResultCode());
    }

    @Test
    public void infoWithOneEventLeftOpensItsEventHome() throws Exception {
        // virtual-race has a second event with status 10, which the info option leaves out.
        open("virtual-race");
        Intent event = openInfo();
        // Unlike the rankings path, the info option starts the event home instead of returning a
        // result.
        assertEquals(ActivityEventHome_.class.getName(), event.getComponent().getClassName());
        assertEquals("virtual-race-5k", event.getStringExtra("eventId"));
        // The race home's content stays hidden while the event home is in front; the next test
        // checks that it comes back.
        assertEquals(View.GONE, raceHome.findViewById(R.id.content).getVisibility());

        ActivityEventHome eventHome = openEventHome(event);
        assertEquals("Virtual Summer Run", ((TextView) eventHome.findViewById(R.id.textViewRaceName)).getText().toString());
        assertEquals("Virtual 5K", ((TextView) eventHome.findViewById(R.id.textViewEventName)).getText().toString());
        assertEquals("Not started yet · virtual event", ((TextView) eventHome.findViewById(R.id.textViewEventStatus)).getText().toString());
        assertEquals(View.GONE, eventHome.findViewById(R.id.buttonRankings).getVisibility());
    }

    @Test
    public void backFromTheEventHomeShowsTheRaceHomeAgain() throws Exception {
        open("virtual-race");
        Intent event = openInfo();
        ActivityEventHome eventHome = openEventHome(event);
        eventHome.onBackPressed();
        assertTrue(eventHome.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(eventHome).getResultCode());

        // Hands the event home's canceled result back to raceHome as the answer to the request
        // made with this same intent.
        shadowOf(raceHome).receiveResult(event, Activity.RESULT_CANCELED, shadowOf(eventHome).getResultIntent());
        assertEquals(View.VISIBLE, raceHome.findViewById(R.id.content).getVisibility());
        assertFalse(raceHome.isFinishing());
    }

    @Test
    public void rankingsButtonOpensTheFirstEventNotHidden() throws Exception {
        // relay-race's first event has status 10 (hidden): the rankings open its 10K.
        open("relay-race");
        // No settle follows this click, so the result intent must already be set when the click
        // returns.
        raceHome.findViewById(R.id.button_rankings).performClick();
        Intent result = shadowOf(raceHome).getResultIntent();
        assertEquals("relay-race-10k", result.getStringExtra(ActivityRaceHome.EXTRA_EVENTID));
        assertTrue(result.getBooleanExtra(ActivityRaceHome.EXTRA_RANKINGS, false));
    }

    @Test
    public void externalLinkOptionOpensTheExternalInscriptions() throws Exception {
        // virtual-race has no home buttons, so the layout's own options stay.
        open("virtual-race");
        View signUp = raceHome.findViewById(R.id.option_external_link);
        assertEquals(View.VISIBLE, signUp.getVisibility());
        signUp.performClick();
        Intent browser = shadowOf(raceHome).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://media.example/sandbox/virtual-run/sign-up", browser.getDataString());
    }

    @Test
    public void firstOpenAsksForNotificationsOnceThenTheOptionsScrollIntoView() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        open("ended-race");
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        SharedPreferences prefs = raceHome.getSharedPreferences("notificationPermission", Context.MODE_PRIVATE);
        // The flag is still false while the prompt is showing, so showing alone does not mark it
        // as answered.
        assertFalse(prefs.getBoolean("requiredPermissionFirst", false));
        ((AlertDialog) prompt).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Answering the positive button both sets the flag and requests exactly the one
        // notification permission.
        assertTrue(prefs.getBoolean("requiredPermissionFirst", false));
        assertEquals(List.of(Manifest.permission.POST_NOTIFICATIONS),
                List.of(shadowOf(raceHome).getLastRequestedPermission().requestedPermissions));

        // Answered once: the next open skips the prompt and scrolls down to the options and back.
        ShadowDialog.reset();
        Intent intent = ActivityRaceHome_.intent(RuntimeEnvironment.getApplication()).raceId("ended-race").raceSlug("ended-race").get();
        raceHome = Robolectric.buildActivity(ActivityRaceHome_.class, intent).setup().get();
        List<Integer> offsets = new ArrayList<>();
        ((AppBarLayout) raceHome.findViewById(R.id.app_bar)).addOnOffsetChangedListener((bar, offset) -> offsets.add(offset));
        // Eight settles advance the main-looper clock by 8 × 500 ms = 4 s, enough for the scroll
        // and its return.
        for (int i = 0; i < 8; i++) settle();
        assertNull(ShadowDialog.getLatestDialog());
        // A negative offset means the bar collapsed while scrolling down to the options; a final 0
        // means it expanded again.
        assertTrue(Collections.min(offsets) < 0);
        assertEquals(0, (int) offsets.get(offsets.size() - 1));
    }

    private Intent openInfo() {
        raceHome.findViewById(R.id.option_info).performClick();
        return shadowOf(raceHome).getNextStartedActivity();
    }

    private static ActivityEventHome openEventHome(Intent intent) throws Exception {
        ActivityEventHome eventHome = Robolectric.buildActivity(ActivityEventHome_.class, intent).setup().get();
        // Waits up to 100 settles, 50 s of looper time, for the event home's progress bar to go
        // away.
        for (int i = 0; i < 100 && eventHome.findViewById(R.id.progressBar).getVisibility() == View.VISIBLE; i++) settle();
        return eventHome;
    }

    /** Opens the race home of a race as the launcher does (id and slug alike) and waits for it. */
    private void open(String race) throws Exception {
        Intent intent = ActivityRaceHome_.intent(RuntimeEnvironment.getApplication()).raceId(race).raceSlug(race).get();
        raceHome = Robolectric.buildActivity(ActivityRaceHome_.class, intent).setup().get();
        // Stops early once the activity is finishing, as for an unknown race, where the progress
        // bar may never be hidden.
        for (int i = 0; i < 100 && !raceHome.isFinishing() && raceHome.findViewById(R.id.progressBar).getVisibility() == View.VISIBLE; i++) {
            settle();
        }
        // One more settle lets work posted at the end of loading run, such as the error toast and
        // finish.
        settle();
    }

    private RaceHomeOption option(String title) {
        LinearLayout items = raceHome.findViewById(R.id.itemsLayout);
        for (int i = 0; i < items.getChildCount(); i++) {
            // The cast requires every child of itemsLayout to be a RaceHomeOption whose first
            // child is its title TextView.
            RaceHomeOption option = (RaceHomeOption) items.getChildAt(i);
            if (title.equals(((TextView) option.getChildAt(0)).getText().toString())) return option;
        }
        // Fails the test with the missing title rather than returning null.
        throw new AssertionError("No option " + title);
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            // Each call advances the main looper by 10 × 50 ms = 500 ms, running any tasks that
            // come due along the way.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The real sleep gives background threads time to post their results, which idleFor
            // alone cannot do.
            Thread.sleep(20);
        }
    }
}
