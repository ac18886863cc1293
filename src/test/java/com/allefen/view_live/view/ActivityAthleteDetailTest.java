package com.allefen.view_live.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.app_full.LauncherLiveTest;
import com.allefen.view_commons.view.ActivityVideoPlayerNew;
import com.allefen.view_commons.view.ActivityVideoPlayer_;
import com.allefen.view_live.R;
import com.allefen.view_rankings.view.AthleteDetailTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ActivityAthleteDetailTest {

    private ActivityAthleteDetail detail;
    private TableLayout table;
    private final List<ActivityController<ActivityAthleteDetail>> opened = new ArrayList<>();

    /** Closes the details, so their socket subscriptions of the running race end with the test. */
    @After
    public void closeDetails() {
        // Every detail in opened is destroyed here, so a test that closes one itself removes it
        // from the list first.
        for (ActivityController<ActivityAthleteDetail> controller : opened) controller.pause().stop().destroy();
    }

    @Test
    public void athleteOfTheLiveScreenShowsItsTimesPerIntervalAndItsRankings() throws Exception {
        openAthlete(LauncherLiveTest.openLiveScreen(), "301  Adrian Pastor");
        // The race clock reveals the 1K passing 4:33 into the race.
        waitFor(() -> cells(1).contains("00:04:33"));
        assertEquals("21K Trail", ((TextView) detail.findViewById(R.id.athlete_type)).getText().toString());
        assertEquals(List.of("Interval", "Official", "Net", "Pace"), cells(0).subList(0, 4));
        // The first four cells only: the row carries more cells after these.
        assertEquals(List.of("1K", "00:04:33", "00:04:31", "07'16\"/mi"), cells(1).subList(0, 4));

        tab(1);
        assertEquals(List.of("Sector", "Overall", "Category", "Gender"), cells(0));
        // After the second tab the same row shows the 1K positions instead of times.
        assertEquals(List.of("1K", "1", "1", "1"), cells(1));
    }

    @Test
    public void athleteInTwoEventsPicksTheOtherEventAndShowsItsTimes() throws Exception {
        openAthlete(LauncherLiveTest.openLiveScreen(), "305  Ivan Herrera");
        TextView picker = detail.findViewById(R.id.eventComboBox);
        assertEquals(View.VISIBLE, picker.getVisibility());
        assertEquals("21K Trail", picker.getText().toString());
        picker.performClick();
        settle();
        // The bottom sheet's first child is the list of events. Its second item is the other
        // event.
        RecyclerView events = (RecyclerView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(com.google.android.material.R.id.design_bottom_sheet)).getChildAt(0);
        events.getChildAt(1).performClick();
        // The 10K's intervals, and its 1K passing once the race clock reveals it (5:36 into the race).
        waitFor(() -> cells(1).contains("00:05:36"));
        assertEquals("10K Night", picker.getText().toString());
        // A header plus three intervals, the last of them Finish.
        assertEquals(4, table.getChildCount());
        assertEquals(List.of("1K", "00:05:36", "00:05:32"), cells(1).subList(0, 3));
        assertEquals("Finish", cells(3).get(0));
    }

    @Test
    public void intervalNotReachedYetShowsTheTimeEstimatedFromThePaceSoFar() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Estimates are clock times in the default zone. UTC fixes them, and finally restores the
        // zone for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            // Started 08:00, passed 5K at 21:48 (net 21:28): 5 km more at that pace ends at 08:43.
            openAthlete("105  Pablo Iglesias");
            assertEquals(List.of("5K", "00:21:48", "00:21:28"), cells(1).subList(0, 3));
            // Net 21:28 twice is 42:56, and 08:00 plus 42:56 is 08:42:56, shown as 08:43.
            assertEquals(List.of("Finish", "Estimated 08:43"), cells(2));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void athleteBeforeItsFirstPassingShowsTheTimesEstimatedFromTheLeadersPace() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            // Once the 10K's leader (401) has finished, 50:56 into the race (net 50:53, 0.3053 s/m),
            // 405 (no passing yet, started 20:00) is estimated at 305.3 s, 1526.5 s and 3053 s.
            ActivityMap map = LauncherLiveTest.openLiveScreen();
            openAthlete(map, "401  Alvaro Cano");
            // The leader's finish must be revealed first, because the estimates rest on its pace.
            waitFor(() -> cells(3).contains("00:50:56"));
            openAthlete(map, "405  Marcos Gallego");
            // Added to the 20:00 start, 305.3 s gives 20:05:05, 1526.5 s gives 20:25:26 and 3053 s
            // gives 20:50:53. Only hours and minutes show.
            assertEquals(List.of(List.of("1K", "Estimated 20:05"), List.of("5K", "Estimated 20:25"), List.of("Finish", "Estimated 20:50")),
                    List.of(cells(1), cells(2), cells(3)));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void athleteInTwoEventsButNotTheRacesFirstHasTheEstimatesOfItsOwnEvent() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            // Autumn Relay's first event is a hidden test event; 801 runs its 10K (started 09:00,
            // 5K at 24:00) and its 5K: the 10K's finish is estimated from the 10K's start and pace.
            openAthlete("cop-relay-race", "801  Pilar Ibanez");
            assertEquals("10K Relay", ((TextView) detail.findViewById(R.id.eventComboBox)).getText().toString());
            // 24:00 to 5K twice is 48:00, so 09:00 plus 48:00 gives 09:48.
            assertEquals(List.of("Finish", "Estimated 09:48"), cells(2));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void cameraTappedThenTheDetailLeftBeforeTheClipAnswersOpensNothing() throws Exception {
        openAthlete("203  Mario Rubio");
        ViewGroup row = (ViewGroup) table.getChildAt(1);
        // The last cell of a times row is the camera.
        row.getChildAt(row.getChildCount() - 1).performClick();
        // Removed from opened so that the @After method does not destroy it a second time.
        opened.remove(0).pause().stop().destroy();
        // Twenty settles (4 s real) give the clip lookup time to answer after the detail is gone.
        for (int i = 0; i < 20; i++) settle();
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void cameraOfASplitPlaysTheStreamClipAroundThePassing() throws Exception {
        // The athlete's event (5K) is the race's second: its clip no longer indexes the athlete's
        // one event with the race's event position.
        openAthlete("203  Mario Rubio");
        Intent player = tapCameraOfRow(1);
        assertEquals(ActivityVideoPlayerNew.class.getName(), player.getComponent().getClassName());
        // Passed 2.5K at 08:39:40: 20 s either side.
        assertEquals("https://media.example/clips/cam-km2_5/1778402360-1778402400.mp4", player.getStringExtra("url"));
    }

    @Test
    public void cameraOfASplitOffTheVideoFeedPlaysTheCopernicoVideoOfThePassing() throws Exception {
        // Night Trail's km1 camera is not on the video feed (the race has no competition there), so
        // the row plays the Copernico video of the pass, once the race clock reveals it at 20:04:33.
        openAthlete(LauncherLiveTest.openLiveScreen(), "301  Adrian Pastor");
        waitFor(() -> cells(1).contains("00:04:33"));
        Intent player = tapCameraOfRow(1);
        assertEquals(ActivityVideoPlayer_.class.getName(), player.getComponent().getClassName());
        assertEquals("https://api.copernico.example/api/races/cop-live-race/video/km1/n301/1778443473000", player.getStringExtra("url"));
        String probe = AthleteDetailTest.probe(player.getStringExtra("url"));
        assertTrue(probe, probe.contains("TAG:title=Adrian Pastor 1K") && probe.contains("TAG:creation_time=2026-05-10T20:04:31"));
    }

    /** Taps the camera cell of a times row and answers the player it starts. */
    private Intent tapCameraOfRow(int position) throws Exception {
        ViewGroup row = (ViewGroup) table.getChildAt(position);
        row.getChildAt(row.getChildCount() - 1).performClick();
        Intent player = null;
        // Up to 100 settles. The result is null if no player ever starts.
        for (int i = 0; i < 100 && player == null; i++) {
            settle();
            player = shadowOf(detail).getNextStartedActivity();
        }
        return player;
    }

    @Test
    public void passingRevealedWhileTheDetailIsOpenAppearsInIt() throws Exception {
        // Every athlete of Night Trail open at once: wherever the race clock stands when this runs,
        // one of them passes a split soon, and its detail shows a time it did not show before.
        ActivityMap map = LauncherLiveTest.openLiveScreen();
        LinearLayout athletes = map.findViewById(R.id.athletes);
        List<TableLayout> tables = new ArrayList<>();
        List<List<String>> shown = new ArrayList<>();
        for (int i = 0; i < athletes.getChildCount(); i++) {
            openAthlete(map, ((TextView) athletes.getChildAt(i)).getText().toString());
            tables.add(table);
            // The times each detail shows before waiting, kept one list per table.
            shown.add(times());
        }
        waitFor(() -> {
            for (int i = 0; i < tables.size(); i++) {
                // times() reads the table field, so it is pointed at each table in turn.
                table = tables.get(i);
                // Any time missing from the first list means a passing arrived while the detail
                // was open.
                if (!shown.get(i).containsAll(times())) return true;
            }
            return false;
        });
    }

    private void openAthlete(String row) throws Exception {
        openAthlete("cop-demo-race", row);
    }

    /** Opens the live screen of a finished race (no Live option leads there) and taps the athlete's row. */
    private void openAthlete(String race, String row) throws Exception {
        openAthlete(Robolectric.buildActivity(ActivityMap.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityMap.class).putExtra(ActivityMap.EXTRA_RACE, race)).setup().get(), row);
    }

    /** Taps the athlete's row of the live screen and opens the detail it starts. */
    private void openAthlete(ActivityMap map, String row) throws Exception {
        LinearLayout athletes = map.findViewById(R.id.athletes);
        // Rows arrive asynchronously, so wait until the live screen lists at least one.
        for (int i = 0; i < 100 && athletes.getChildCount() == 0; i++) settle();
        for (int i = 0; i < athletes.getChildCount(); i++) {
            if (((TextView) athletes.getChildAt(i)).getText().toString().equals(row)) athletes.getChildAt(i).performClick();
        }
        Intent intent = shadowOf(map).getNextStartedActivity();
        opened.add(Robolectric.buildActivity(ActivityAthleteDetail.class, intent).setup());
        detail = opened.get(opened.size() - 1).get();
        table = detail.findViewById(R.id.table);
        // Waits for a header and two rows before callers read cells.
        for (int i = 0; i < 100 && table.getChildCount() < 3; i++) settle();
        settle();
    }

    /** The official times the table shows (intervals not reached show an estimate instead). */
    private List<String> times() {
        List<String> times = new ArrayList<>();
        for (int row = 1; row < table.getChildCount(); row++) {
            List<String> cells = cells(row);
            // Estimated cells do not match hh:mm:ss and are left out.
            if (cells.size() > 1 && cells.get(1).matches("\\d\\d:\\d\\d:\\d\\d")) times.add(cells.get(1));
        }
        return times;
    }

    /** Idles the main looper until the condition holds, for at most 150 s of real time. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline uses the wall clock, because settle moves the looper's clock faster than
        // real time.
        long end = System.currentTimeMillis() + 150_000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            settle();
        }
    }

    private void tab(int position) throws Exception {
        ((ViewGroup) detail.findViewById(R.id.switchTable)).getChildAt(position).performClick();
        settle();
    }

    private List<String> cells(int row) {
        // A row past the end gives an empty list, so polling conditions can read it before the
        // table fills.
        if (row >= table.getChildCount()) return List.of();
        ViewGroup tableRow = (ViewGroup) table.getChildAt(row);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < tableRow.getChildCount(); i++) {
            if (tableRow.getChildAt(i) instanceof TextView) texts.add(((TextView) tableRow.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
