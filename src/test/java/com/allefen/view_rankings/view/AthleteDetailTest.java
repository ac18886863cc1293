package com.allefen.view_rankings.view;

import static com.allefen.view_rankings.view.RankingsTest.openStatsCard;
import static com.allefen.view_rankings.view.RankingsTest.settle;
import static com.allefen.view_rankings.view.RankingsTest.texts;
import static com.allefen.view_rankings.view.RankingsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_sportmaniacs.model.photo.Photo;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.view.ActivityActionBinding_;
import com.allefen.view_commons.view.ActivityExternalTPV_;
import com.allefen.view_commons.view.ActivityVideoPlayer_;
import com.allefen.view_commons.view.ActivityVideoComposer_;
import com.allefen.view_commons.view.ActivityVideoPlayerNew;
import com.allefen.view_rankings.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class AthleteDetailTest {

    /**
     * A row of the event's ranking (opened from the launcher) shows the athlete: identity, result,
     * splits, photos, diploma; a split plays its clip.
     */
    @Test
    public void aRankingRowOpensTheAthletesDetail() throws Exception {
        Activity detail = openDetailFromTheLauncher(0);
        assertEquals(List.of("Elena Campos", "104", "Category: Female", "CA Norte", "Finisher"),
                texts(detail.findViewById(R.id.linearLayoutScrollable)).subList(0, 5));
        assertEquals("4", text(detail, R.id.textViewGeneralPos));
        assertEquals("00:41:27", text(detail, R.id.textViewOfficialTime));
        assertEquals("2", text(detail, R.id.textViewCategoryPosition));
        assertEquals(List.of("5K", "00:20:11", "Finish", "00:41:27"), texts(detail.findViewById(R.id.fragmentDataDetail)));
        ViewGroup gallery = detail.findViewById(R.id.linearLayoutGalleryContainer);
        // Two gallery children. The second opens the viewer with the finish photo.
        assertEquals(2, gallery.getChildCount());
        gallery.getChildAt(1).performClick();
        Photo photo = (Photo) shadowOf(detail).getNextStartedActivity().getSerializableExtra("photo");
        assertEquals("https://media.example/photos/demo-race/104/meta.png", photo.getUrl());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.downloadDiplomaButton).getVisibility());


        // A split's video: the clip of the finish camera, 20 s either side of the pass at 08:41:27.
        ((ViewGroup) detail.findViewById(R.id.linearLayoutSplits)).getChildAt(1).performClick();
        // The clip is looked up before the player starts, so wait for the start.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent clip = shadowOf(detail).getNextStartedActivity();
        assertEquals(ActivityVideoPlayerNew.class.getName(), clip.getComponent().getClassName());
        // The pass is in epoch seconds. The address spans pass minus 20 to pass plus 20, which is
        // 40 s.
        long pass = java.time.Instant.parse("2026-05-10T08:41:27Z").getEpochSecond();
        assertEquals("https://media.example/clips/cam-meta/" + (pass - 20) + "-" + (pass + 20) + ".mp4", clip.getStringExtra("url"));
        String probe = probe(clip.getStringExtra("url"));
        assertTrue(probe, probe.contains("duration=40.0"));
        assertTrue(probe, probe.contains("TAG:title=cam-meta"));
        // 08:41:07 is the clip's start, 20 s before the pass.
        assertTrue(probe, probe.contains("TAG:creation_time=2026-05-10T08:41:07"));
    }

    /** A drawn diploma shows on the detail and, tapped, in the image viewer: the athlete's, not another's. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aDrawnDiplomaShowsInTheViewer() throws Exception {
        Activity detail = openDetailFromTheLauncher(1);
        assertEquals("Sara Nieto", text(detail, R.id.textViewName));
        // The diploma is drawn after loading, so its card shows late.
        waitFor(() -> detail.findViewById(R.id.cardViewDiploma).getVisibility() == View.VISIBLE);
        assertNotNull(((ImageView) detail.findViewById(R.id.imageViewDiploma)).getDrawable());
        detail.findViewById(R.id.cardViewDiploma).performClick();
        Activity viewer = Robolectric.buildActivity(ImageViewerActivity_.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ImageView image = viewer.findViewById(R.id.imageView);
        waitFor(() -> image.getDrawable() != null);
        // Inside the frame: the name, dorsal and time, which another athlete's diploma doesn't share.
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        byte[] other = fetch("https://media.example/diplomas/demo-race-10k/104.png", "image/png");
        // Only the 384×384 square at (48,48) is compared. Both bitmaps must be at least 432 px
        // each way, or createBitmap throws.
        assertFalse(Bitmap.createBitmap(shown, 48, 48, 384, 384)
                .sameAs(Bitmap.createBitmap(BitmapFactory.decodeByteArray(other, 0, other.length), 48, 48, 384, 384)));
    }

    /** The diploma button opens the athlete's diploma, a PDF of the result. */
    @Test
    public void theLinkDiplomaAnswersWithItsFile() throws Exception {
        Activity detail = openDetailFromTheLauncher(0);
        detail.findViewById(R.id.downloadDiplomaButton).performClick();
        Intent diploma = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, diploma.getAction());
        // ISO-8859-1 maps each byte to one char, so the binary PDF reads without decoding errors.
        String pdf = new String(fetch(diploma.getDataString(), "application/pdf"), java.nio.charset.StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF"));
        assertTrue(pdf.contains("Diploma of Elena Campos"));
    }

    /** The race's external photo service shows its link, which opens the athlete's page there. */
    @Test
    public void theExternalGalleryLinkOpensTheAthletesPage() throws Exception {
        Activity detail = openDetailFromTheLauncher(0);
        // The external gallery link shows only once the race's photo service has answered.
        waitFor(() -> detail.findViewById(R.id.linearLayoutExternalGallery).getVisibility() == View.VISIBLE);
        assertEquals("Photos of Elena Campos in the race", text(detail, R.id.textViewExternal));
        detail.findViewById(R.id.linearLayoutExternalGallery).performClick();
        Intent gallery = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, gallery.getAction());
        assertEquals("https://media.example/gallery/demo-race/104", gallery.getDataString());
        assertTrue(new String(fetch(gallery.getDataString(), "text/html; charset=utf-8")).contains("Photos of Elena Campos"));
    }

    /** The star follows the athlete (a free action of the race) and a second tap unfollows it. */
    @Test
    public void theStarFollowsAndUnfollowsTheAthlete() throws Exception {
        Activity detail = openDetail(detailIntent("102"));
        TextView name = detail.findViewById(R.id.textViewName);
        assertEquals("Marta Vidal", name.getText().toString());
        detail.findViewById(R.id.follow).performClick();
        // Following shows as the star's drawable switching to btn_star_big_on.
        waitFor(() -> following(detail));
        detail.findViewById(R.id.follow).performClick();
        waitFor(() -> !following(detail));
    }

    /**
     * A split without a camera stream falls back to its stored video, a paid action: the payment
     * page's cancel link and its close button leave it unpaid, and nothing plays.
     */
    @Test
    public void theStoredVideoOfASplitWithoutStreamStaysClosedUntilPaid() throws Exception {
        Activity detail = openDetailFromTheLauncher(0);
        // The cancel link leaves the video unpaid, and no player starts.
        assertEquals(Activity.RESULT_CANCELED, pay(detail, "http://127.0.0.1/ko"));
        settle();
        assertNull(shadowOf(detail).getNextStartedActivity());
        // null leads the page to its close button. That too leaves it unpaid.
        assertEquals(Activity.RESULT_CANCELED, pay(detail, null));
        settle();
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    /** The payment page led to its ok address (by the test alone) pays: the stored video of the pass plays. */
    @Test
    public void aPaidStoredVideoOpensThePlayer() throws Exception {
        Activity detail = openDetailFromTheLauncher(0);
        assertEquals(Activity.RESULT_OK, pay(detail, "http://127.0.0.1/ok"));
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent player = shadowOf(detail).getNextStartedActivity();
        assertEquals(ActivityVideoPlayer_.class.getName(), player.getComponent().getClassName());
        assertEquals("https://media.example/repeats/demo-race/km5/104.mp4", player.getStringExtra("url"));
        assertTrue(probe(player.getStringExtra("url")).contains("TAG:title=Elena Campos 5K"));
    }

    /** Leaving the detail while a split's clip is looked up: the late answer opens nothing. */
    @Test
    public void leavingTheDetailDuringAClipLookupDropsTheLateAnswer() throws Exception {
        // The race home, as the launcher opens it, holds the Copernico race whose streams are looked up.
        RankingsTest.openRankingsFromTheLauncher();
        ActivityController<AthleteDetailActivity_> controller = Robolectric.buildActivity(AthleteDetailActivity_.class, detailIntent("104")).setup();
        Activity detail = controller.get();
        // Wait until the photos have loaded, so the splits are present before the tap.
        waitFor(() -> detail.findViewById(R.id.progressBarPhotos).getVisibility() == View.GONE);
        ((ViewGroup) detail.findViewById(R.id.linearLayoutSplits)).getChildAt(1).performClick();
        // Destroyed straight after the tap, before the lookup can answer.
        controller.pause().stop().destroy();
        settle();
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void anAthleteThatFailsToLoadShowsTheErrorAndCloses() throws Exception {
        // Dorsal 999 fails to load: the detail shows the toast and finishes.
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
        // demo-race has 17 athletes before any filter.
        waitFor(() -> list.getAdapter().getItemCount() == 17);
        ((EditText) search.findViewById(R.id.editTextSearch)).setText("vid");
        settle();
        // "vid" leaves one athlete, shown as dorsal and name.
        assertEquals(List.of("102", "Marta Vidal"), texts(list));
        list.getChildAt(0).findViewById(R.id.imageViewStar).performClick();
        waitFor(() -> shadowOf(((android.widget.ImageView) list.getChildAt(0).findViewById(R.id.imageViewStar)).getDrawable())
                .getCreatedFromResId() == android.R.drawable.btn_star_big_on);
    }

    /** Participation of the event: its first pie (by gender), then another chosen from the sheet. */
    @Test
    public void statsParticipantsShowsThePieChartsOfTheSummary() throws Exception {
        Activity stats = openStatsCard(R.id.statsCard_participation, ActivityStatsParticipants_.class);
        waitFor(() -> stats.findViewById(R.id.linearLayoutTwo).getVisibility() == View.VISIBLE);
        assertEquals("Participants by gender", text(stats, R.id.textViewSelection));
        assertEquals(List.of("male", "50.0%", "female", "50.0%"), texts(stats.findViewById(R.id.linearLayoutTwo)));

        stats.findViewById(R.id.textViewSelection).performClick();
        settle();
        RecyclerView sheet = recyclerViewIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals(List.of("Participants by gender", "Finishers", "Participants by club"), texts(sheet));
        sheet.getChildAt(1).performClick();
        waitFor(() -> text(stats, R.id.textViewSelection).equals("Finishers"));
        // 5 of 6 finished is 83.33%, and 1 of 6 retired is 16.67%.
        assertEquals(List.of("finished", "83.33%", "retired", "16.67%"), texts(stats.findViewById(R.id.linearLayoutTwo)));
    }

    /** A pie of more than two parts lists them under it, each with its share. */
    @Test
    public void aPieOfMoreThanTwoPartsListsThem() throws Exception {
        Activity stats = openStatsCard(R.id.statsCard_participation, ActivityStatsParticipants_.class);
        waitFor(() -> stats.findViewById(R.id.linearLayoutTwo).getVisibility() == View.VISIBLE);
        stats.findViewById(R.id.textViewSelection).performClick();
        settle();
        recyclerViewIn(ShadowDialog.getLatestDialog().getWindow().getDecorView()).getChildAt(2).performClick();
        waitFor(() -> text(stats, R.id.textViewSelection).equals("Participants by club"));
        settle();
        assertEquals(View.GONE, stats.findViewById(R.id.linearLayoutTwo).getVisibility());
        // Of 6 athletes, 2 are 33.33% and 1 is 16.67%. Listed by count, then by name.
        assertEquals(List.of("CA Norte", "2", "33.33%", "Running Sur", "2", "33.33%", "No club", "1", "16.67%", "Trail Este", "1", "16.67%"),
                texts(stats.findViewById(R.id.linearLayoutData)));
    }

    /** Intervals: finishers per five minutes of finish time. */
    @Test
    public void statsIntervalsListTheFinishersPerFiveMinutes() throws Exception {
        Activity intervals = openStatsCard(R.id.statsCard_intervals, ActivityStatsIntervals_.class);
        RecyclerView rows = intervals.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getChildCount() > 0);
        assertEquals("Finishers by finish time", text(intervals, R.id.textViewSelection));
        // 3 finishers at 60.0% means 5 finishers in all.
        assertEquals(List.of("00:35:00 - 00:40:00", "3", "60.0%"), texts(rows.getChildAt(0)));
    }

    /**
     * The race film button starts the film's composer: it downloads the film's media (made by
     * ffmpeg on the stub server) and runs VideoJoiner.superJoinMock on them through Debian's
     * ffmpeg. That fixed command fails there (its overlay's second input is unlabeled and no video
     * stream is left for it), so no film is written and the screen shows the error message.
     */
    @Test
    public void theRaceFilmShowsTheErrorWhenTheJoinFails() throws Exception {
        Activity detail = openDetailFromTheLauncher(0);
        detail.findViewById(R.id.buttonRaceFilm).performClick();
        Intent film = shadowOf(detail).getNextStartedActivity();
        Activity composer = Robolectric.buildActivity(ActivityVideoComposer_.class, film).setup().get();
        // Up to 600 settles, about 2 min real, for the downloads and ffmpeg to finish.
        for (int i = 0; i < 600 && !"An error occurred".equals(ShadowToast.getTextOfLatestToast()); i++) settle();

        java.io.File downloads = composer.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS);
        // All 16 media files are downloaded even though the join then fails.
        assertEquals(16, downloads.list((dir, name) -> name.startsWith("remote_")).length);
        assertEquals("An error occurred", ShadowToast.getTextOfLatestToast());
        // With no film written, the video view is given no URI.
        assertNull(shadowOf((VideoView) composer.findViewById(com.allefen.view_commons.R.id.videoView)).getVideoURIString());
    }

    /** Opens, from the launcher, the detail of the athlete at this row of the 10K's general ranking. */
    private static Activity openDetailFromTheLauncher(int row) throws Exception {
        MainActivity main = RankingsTest.openRankingsFromTheLauncher();
        ((RecyclerView) main.findViewById(R.id.newContainer).findViewById(R.id.recyclerViewCards)).getChildAt(0).performClick();
        Activity ranking = Robolectric.buildActivity(ActivityNewRankings_.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView rows = ranking.findViewById(R.id.athletes_list);
        // Rows load asynchronously, so wait until the requested row exists.
        waitFor(() -> rows.getChildCount() > row);
        rows.getChildAt(row).performClick();
        return openDetail(shadowOf(ranking).getNextStartedActivity());
    }

    /**
     * Taps the detail's 5K split, which has no camera stream: the payment stand-in opens the payment
     * page on the order, shown once the page finishes. The page is led to the link (null: its
     * close button) and the results go back as Android hands them; answers the stand-in's result.
     */
    private static int pay(Activity detail, String link) throws Exception {
        ((ViewGroup) detail.findViewById(R.id.linearLayoutSplits)).getChildAt(0).performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent binding = shadowOf(detail).getNextStartedActivity();
        // The 5K split's stored video is the paid action named in the order.
        assertEquals("athlete_videorepetition", binding.getStringExtra("actionTarget"));
        // The device's messaging token, through the app's analytics of the rankings screens.
        assertEquals("stand-in-token", binding.getStringExtra("token"));
        Activity payment = Robolectric.buildActivity(ActivityActionBinding_.class, binding).setup().get();
        Intent pageIntent = shadowOf(payment).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(ActivityExternalTPV_.class, pageIntent).setup().get();
        WebView web = page.findViewById(com.allefen.view_commons.R.id.webView);
        // The order page is loaded as base64 data. It is decoded to check its text and its link to
        // the ko address.
        String order = new String(Base64.decode(shadowOf(web).getLastLoadData().data, Base64.DEFAULT));
        assertTrue(order, order.contains("athlete_videorepetition of the race demo-race") && order.contains("href=\"http://127.0.0.1/ko\""));
        // Hidden until the page has finished loading.
        assertEquals(View.INVISIBLE, web.getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
        // Idled for a second so the reveal posted after onPageFinished runs.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, web.getVisibility());
        if (link == null) {
            page.findViewById(com.allefen.view_commons.R.id.close).performClick();
        } else {
            // true means the client takes the link itself rather than letting the WebView load it.
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        }
        assertTrue(page.isFinishing());
        // Results go back from the page to the payment and then to the detail, in the order
        // Android delivers them.
        shadowOf(payment).receiveResult(pageIntent, shadowOf(page).getResultCode(), null);
        assertTrue(payment.isFinishing());
        shadowOf(detail).receiveResult(binding, shadowOf(payment).getResultCode(), null);
        // The payment's result decides whether the stored video plays.
        return shadowOf(payment).getResultCode();
    }

    /** What ffprobe reads of the video at a stub server address: duration, title, creation time. */
    public static String probe(String url) throws Exception {
        java.io.File video = java.io.File.createTempFile("video", ".mp4");
        java.nio.file.Files.write(video.toPath(), fetch(url, "video/mp4"));
        // -v error keeps only errors on stderr. Output is key=value lines without section
        // wrappers.
        Process ffprobe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration:format_tags=title,creation_time",
                "-of", "default=noprint_wrappers=1", video.toString()).start();
        // Output is read before waitFor so a full pipe cannot block ffprobe. The exit code must be
        // 0.
        String probe = new String(ffprobe.getInputStream().readAllBytes());
        assertEquals(0, ffprobe.waitFor());
        return probe;
    }

    /** The body of a stub server address, checking its content type. */
    private static byte[] fetch(String url, String type) throws java.io.IOException {
        // Goes through the app's OkHttp client, so it reaches the same server the app uses.
        try (Response response = ViewCommonsApp.getInstance().getOkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, response.code());
            assertEquals(type, response.header("Content-Type"));
            return response.body().bytes();
        }
    }

    private static Intent detailIntent(String dorsal) {
        return AthleteDetailActivity_.intent(RuntimeEnvironment.getApplication())
                .dorsal(dorsal).event("demo-race-10k").race("demo-race").eventPos(0).eventName("10K").get();
    }

    private static Activity openDetail(Intent intent) throws Exception {
        assertEquals(AthleteDetailActivity_.class.getName(), intent.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(AthleteDetailActivity_.class, intent).setup().get();
        // Loading has finished once the photo progress bar is gone.
        waitFor(() -> detail.findViewById(R.id.progressBarPhotos).getVisibility() == View.GONE);
        return detail;
    }

    private static boolean following(Activity detail) {
        return shadowOf(((android.widget.ImageView) detail.findViewById(R.id.follow_star)).getDrawable())
                .getCreatedFromResId() == android.R.drawable.btn_star_big_on;
    }

    private static RecyclerView recyclerViewIn(View view) {
        // Depth first, returning the first RecyclerView in child order, or null if there is none.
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
