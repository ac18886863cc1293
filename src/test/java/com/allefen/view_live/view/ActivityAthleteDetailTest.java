package com.allefen.view_live.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.allefen.view_commons.view.ActivityVideoPlayerNew;
import com.allefen.view_live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ActivityAthleteDetailTest {

    private ActivityAthleteDetail detail;
    private TableLayout table;

    @Test
    public void athleteOfTheLiveScreenShowsItsTimesPerIntervalAndItsRankings() throws Exception {
        openAthlete("103  Diego Serrano");
        assertEquals("10K", ((TextView) detail.findViewById(R.id.athlete_type)).getText().toString());
        assertEquals(List.of("Interval", "Official", "Net", "Pace"), cells(0).subList(0, 4));
        assertEquals(List.of("5K", "00:18:30", "00:18:21", "05'54\"/mi"), cells(1).subList(0, 4));
        assertEquals(List.of("Finish", "00:37:51", "00:37:42", "06'13\"/mi"), cells(2).subList(0, 4));

        tab(1);
        assertEquals(List.of("Sector", "Overall", "Category", "Gender"), cells(0));
        assertEquals(List.of("5K", "2", "2", "2"), cells(1));
        assertEquals(List.of("Finish", "2", "2", "2"), cells(2));
    }

    @Test
    public void intervalNotReachedYetShowsTheTimeEstimatedFromThePaceSoFar() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            // Started 08:00, passed 5K at 21:48 (net 21:28): 5 km more at that pace ends at 08:43.
            openAthlete("105  Pablo Iglesias");
            assertEquals(List.of("5K", "00:21:48", "00:21:28"), cells(1).subList(0, 3));
            assertEquals(List.of("Finish", "Estimated 08:43"), cells(2));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void cameraOfASplitPlaysTheStreamClipAroundThePassing() throws Exception {
        // The athlete's event (5K) is the race's second: its clip no longer indexes the athlete's
        // one event with the race's event position.
        openAthlete("203  Mario Rubio");
        ViewGroup row = (ViewGroup) table.getChildAt(1);
        row.getChildAt(row.getChildCount() - 1).performClick();
        Intent player = null;
        for (int i = 0; i < 100 && player == null; i++) {
            settle();
            player = shadowOf(detail).getNextStartedActivity();
        }
        assertEquals(ActivityVideoPlayerNew.class.getName(), player.getComponent().getClassName());
        // Passed 2.5K at 08:39:40: 20 s either side.
        assertEquals("https://media.example/clips/cam-km2_5/1778402360-1778402400.mp4", player.getStringExtra("url"));
    }

    @Test
    public void socketMessageOfTheAthleteReloadsItsResults() throws Exception {
        openAthlete("101  Lucas Moreno");
        View firstRow = table.getChildAt(1);
        for (int i = 0; i < 60 && table.getChildAt(1) == firstRow; i++) settle();
        assertNotSame(firstRow, table.getChildAt(1));
        assertEquals(List.of("5K", "00:17:42", "00:17:39"), cells(1).subList(0, 3));
    }

    /** Opens the live screen of the demo race as the launcher does and taps the athlete's row. */
    private void openAthlete(String row) throws Exception {
        ActivityMap map = Robolectric.buildActivity(ActivityMap.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityMap.class).putExtra(ActivityMap.EXTRA_RACE, "cop-demo-race")).setup().get();
        LinearLayout athletes = map.findViewById(R.id.athletes);
        for (int i = 0; i < 100 && athletes.getChildCount() == 0; i++) settle();
        for (int i = 0; i < athletes.getChildCount(); i++) {
            if (((TextView) athletes.getChildAt(i)).getText().toString().equals(row)) athletes.getChildAt(i).performClick();
        }
        Intent intent = shadowOf(map).getNextStartedActivity();
        detail = Robolectric.buildActivity(ActivityAthleteDetail.class, intent).setup().get();
        table = detail.findViewById(R.id.table);
        for (int i = 0; i < 100 && table.getChildCount() < 3; i++) settle();
        settle();
    }

    private void tab(int position) throws Exception {
        ((ViewGroup) detail.findViewById(R.id.switchTable)).getChildAt(position).performClick();
        settle();
    }

    private List<String> cells(int row) {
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
