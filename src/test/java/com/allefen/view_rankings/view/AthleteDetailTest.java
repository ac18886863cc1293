package com.allefen.view_rankings.view;

import static com.allefen.view_rankings.view.RankingsTest.settle;
import static com.allefen.view_rankings.view.RankingsTest.texts;
import static com.allefen.view_rankings.view.RankingsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_copernico.model.DataRace;
import com.allefen.core_sportmaniacs.model.photo.Photo;
import com.allefen.view_commons.utils.DataHolderCopRace;
import com.allefen.view_commons.view.ActivityActionBinding_;
import com.allefen.view_commons.view.ActivityVideoComposer_;
import com.allefen.view_commons.view.ActivityVideoPlayerNew;
import com.google.gson.Gson;
import com.allefen.view_rankings.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AthleteDetailTest {

    /**
     * A row of the event's ranking (opened from the launcher) shows the athlete: identity, result,
     * splits, photos, diploma; a split plays its clip.
     */
    @Test
    public void aRankingRowOpensTheAthletesDetail() throws Exception {
        MainActivity main = RankingsTest.openRankingsFromTheLauncher();
        ((RecyclerView) main.findViewById(R.id.newContainer).findViewById(R.id.recyclerViewCards)).getChildAt(0).performClick();
        Activity ranking = Robolectric.buildActivity(ActivityNewRankings_.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView rows = ranking.findViewById(R.id.athletes_list);
        waitFor(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).performClick();

        Activity detail = openDetail(shadowOf(ranking).getNextStartedActivity());
        assertEquals(List.of("Elena Campos", "104", "Category: Female", "CA Norte", "Finisher"),
                texts(detail.findViewById(R.id.linearLayoutScrollable)).subList(0, 5));
        assertEquals("4", text(detail, R.id.textViewGeneralPos));
        assertEquals("00:41:27", text(detail, R.id.textViewOfficialTime));
        assertEquals("2", text(detail, R.id.textViewCategoryPosition));
        assertEquals(List.of("5K", "00:20:11", "Finish", "00:41:27"), texts(detail.findViewById(R.id.fragmentDataDetail)));
        ViewGroup gallery = detail.findViewById(R.id.linearLayoutGalleryContainer);
        assertEquals(2, gallery.getChildCount());
        gallery.getChildAt(1).performClick();
        Photo photo = (Photo) shadowOf(detail).getNextStartedActivity().getSerializableExtra("photo");
        assertEquals("https://media.example/photos/demo-race/104/meta.png", photo.getUrl());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.downloadDiplomaButton).getVisibility());


        // A split's video: the clip of the race's camera around the athlete's pass.
        ((ViewGroup) detail.findViewById(R.id.linearLayoutSplits)).getChildAt(0).performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent clip = shadowOf(detail).getNextStartedActivity();
        assertEquals(ActivityVideoPlayerNew.class.getName(), clip.getComponent().getClassName());
        assertTrue(clip.getStringExtra("url").startsWith("https://media.example/clips/cam-"));
    }

    /** The star follows the athlete (a free action of the race) and a second tap unfollows it. */
    @Test
    public void theStarFollowsAndUnfollowsTheAthlete() throws Exception {
        Activity detail = openDetail(detailIntent("102"));
        TextView name = detail.findViewById(R.id.textViewName);
        assertEquals("Marta Vidal", name.getText().toString());
        detail.findViewById(R.id.follow).performClick();
        waitFor(() -> following(detail));
        detail.findViewById(R.id.follow).performClick();
        waitFor(() -> !following(detail));
    }

    /** A pass whose clip can't be had falls back to its stored video, a paid action: unpaid, no player opens. */
    @Test
    public void theStoredVideoOfAPassStaysClosedUntilPaid() throws Exception {
        // A Copernico race without the event's intervals or a competition with streams: no clip.
        DataHolderCopRace.getInstance().setCopRace(new Gson().fromJson("{\"competitionId\": \"none\", \"events\": []}", DataRace.class));
        Activity detail = openDetail(detailIntent("101"));
        ((ViewGroup) detail.findViewById(R.id.fragmentDataDetail).findViewById(R.id.linearLayoutSplits)).getChildAt(0).performClick();
        settle();
        Intent binding = shadowOf(detail).getNextStartedActivity();
        assertEquals(ActivityActionBinding_.class.getName(), binding.getComponent().getClassName());
        assertEquals("athlete_videorepetition", binding.getStringExtra("actionTarget"));
        // The device's messaging token, through the app's analytics of the rankings screens.
        assertEquals("stand-in-token", binding.getStringExtra("token"));
        Activity payment = Robolectric.buildActivity(ActivityActionBinding_.class, binding).setup().get();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(payment).getResultCode());
        assertNull(shadowOf(detail).getNextStartedActivity());
        DataHolderCopRace.getInstance().setCopRace(null);
    }

    @Test
    public void anAthleteThatFailsToLoadShowsTheErrorAndCloses() throws Exception {
        Activity detail = Robolectric.buildActivity(AthleteDetailActivity_.class, detailIntent("999")).setup().get();
        waitFor(detail::isFinishing);
        assertEquals("The rankings could not be loaded", ShadowToast.getTextOfLatestToast());
    }

    /** The race's athletes, filtered by the text typed; the star follows one. */
    @Test
    public void searchAndFollowFiltersTheRacesAthletesAndFollowsOne() throws Exception {
        Activity search = Robolectric.buildActivity(SearchAndFollowActivity_.class,
                SearchAndFollowActivity_.intent(RuntimeEnvironment.getApplication()).raceSlug("demo-race").get()).setup().get();
        RecyclerView list = search.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        ((EditText) search.findViewById(R.id.editTextSearch)).setText("vid");
        settle();
        assertEquals(List.of("102", "Marta Vidal"), texts(list));
        list.getChildAt(0).findViewById(R.id.imageViewStar).performClick();
        waitFor(() -> shadowOf(((android.widget.ImageView) list.getChildAt(0).findViewById(R.id.imageViewStar)).getDrawable())
                .getCreatedFromResId() == android.R.drawable.btn_star_big_on);
    }

    /** Participation of the event: its first pie (by gender), then another chosen from the sheet. */
    @Test
    public void statsParticipantsShowsThePieChartsOfTheSummary() throws Exception {
        Activity stats = Robolectric.buildActivity(ActivityStatsParticipants_.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityStatsParticipants_.class).putExtra("event", "demo-race-10k")).setup().get();
        waitFor(() -> stats.findViewById(R.id.linearLayoutTwo).getVisibility() == View.VISIBLE);
        assertEquals("Participants by gender", text(stats, R.id.textViewSelection));
        assertEquals(List.of("male", "50.0%", "female", "50.0%"), texts(stats.findViewById(R.id.linearLayoutTwo)));

        stats.findViewById(R.id.textViewSelection).performClick();
        settle();
        RecyclerView sheet = recyclerViewIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals(List.of("Participants by gender", "Finishers", "Participants by club"), texts(sheet));
        sheet.getChildAt(1).performClick();
        waitFor(() -> text(stats, R.id.textViewSelection).equals("Finishers"));
        assertEquals(List.of("finished", "83.33%", "retired", "16.67%"), texts(stats.findViewById(R.id.linearLayoutTwo)));
    }

    /** A pie of more than two parts lists them under it, each with its share. */
    @Test
    public void aPieOfMoreThanTwoPartsListsThem() throws Exception {
        Activity stats = Robolectric.buildActivity(ActivityStatsParticipants_.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityStatsParticipants_.class).putExtra("event", "demo-race-10k")).setup().get();
        waitFor(() -> stats.findViewById(R.id.linearLayoutTwo).getVisibility() == View.VISIBLE);
        stats.findViewById(R.id.textViewSelection).performClick();
        settle();
        recyclerViewIn(ShadowDialog.getLatestDialog().getWindow().getDecorView()).getChildAt(2).performClick();
        waitFor(() -> text(stats, R.id.textViewSelection).equals("Participants by club"));
        settle();
        assertEquals(View.GONE, stats.findViewById(R.id.linearLayoutTwo).getVisibility());
        assertEquals(List.of("CA Norte", "2", "33.33%", "Running Sur", "2", "33.33%", "No club", "1", "16.67%", "Trail Este", "1", "16.67%"),
                texts(stats.findViewById(R.id.linearLayoutData)));
    }

    /** Averages: a bar per category with finishers; intervals: finishers per five minutes of finish time. */
    @Test
    public void statsAveragesAndIntervalsListTheirSummaries() throws Exception {
        Activity averages = Robolectric.buildActivity(ActivityStatsAverages_.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityStatsAverages_.class).putExtra("event", "demo-race-10k")).setup().get();
        waitFor(() -> text(averages, R.id.textViewSelection).equals("Mean time by category"));
        assertEquals(2, ((RecyclerView) averages.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        Activity intervals = Robolectric.buildActivity(ActivityStatsIntervals_.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityStatsIntervals_.class).putExtra("event", "demo-race-10k")).setup().get();
        RecyclerView rows = intervals.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getChildCount() > 0);
        assertEquals("Finishers by finish time", text(intervals, R.id.textViewSelection));
        assertEquals(List.of("00:35:00 - 00:40:00", "3", "60.0%"), texts(rows.getChildAt(0)));
    }

    /**
     * The race film button starts the film's composer: it downloads the film's media (made by
     * ffmpeg on the stub server) and runs VideoJoiner.superJoinMock on them through Debian's
     * ffmpeg. That fixed command fails there (its overlay's second input is unlabeled and no video
     * stream is left for it), so no film is written and the screen plays the clips instead.
     */
    @Test
    public void theRaceFilmButtonRunsTheComposerAndPlays() throws Exception {
        Activity detail = openDetail(detailIntent("104"));
        detail.findViewById(R.id.buttonRaceFilm).performClick();
        Intent film = shadowOf(detail).getNextStartedActivity();
        Activity composer = Robolectric.buildActivity(ActivityVideoComposer_.class, film).setup().get();
        VideoView videoView = composer.findViewById(com.allefen.view_commons.R.id.videoView);
        for (int i = 0; i < 600 && shadowOf(videoView).getVideoURIString() == null; i++) settle();

        java.io.File downloads = composer.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS);
        assertEquals(16, downloads.list((dir, name) -> name.startsWith("remote_")).length);
        assertTrue(new java.io.File(downloads, "remote_5.mp4").length() > 1000);
        // The screen plays the composed film, or the film's clips when the join fails.
        assertNotNull(shadowOf(videoView).getVideoURIString());
    }

    private static Intent detailIntent(String dorsal) {
        return AthleteDetailActivity_.intent(RuntimeEnvironment.getApplication())
                .dorsal(dorsal).event("demo-race-10k").race("demo-race").eventPos(0).eventName("10K").get();
    }

    private static Activity openDetail(Intent intent) throws Exception {
        assertEquals(AthleteDetailActivity_.class.getName(), intent.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(AthleteDetailActivity_.class, intent).setup().get();
        waitFor(() -> detail.findViewById(R.id.progressBarPhotos).getVisibility() == View.GONE);
        return detail;
    }

    private static boolean following(Activity detail) {
        return shadowOf(((android.widget.ImageView) detail.findViewById(R.id.follow_star)).getDrawable())
                .getCreatedFromResId() == android.R.drawable.btn_star_big_on;
    }

    private static RecyclerView recyclerViewIn(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = recyclerViewIn(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
