/*
 * Robolectric UI tests that follow the rankings feature the way a user would. They go from the
 * launcher through the race home into the rankings home, and on to a ranking, an athlete's detail,
 * the statistics screens, the photo gallery and the filters. Most tests start from
 * openRankingsFromTheLauncher, which builds each activity in turn from the intent the previous one
 * started. Others seed the DataHolder singleton with ranking descriptors and open
 * ActivityNewRankings directly. Loading is awaited by polling: waitFor repeats settle, which runs
 * the main looper forward and lets other threads post back. texts flattens visible TextViews, so a
 * whole row can be compared as a list of strings.
 */
package com.allefen.view_rankings.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.app_full.AppFullApplication;
import com.allefen.app_full.LauncherActivity;
import com.allefen.core_commons.base.dao.api.EmptyDefaultCallback;
import com.allefen.core_sportmaniacs.datastore.rankingnew.CloudRankingNewDataStore;
import com.allefen.core_sportmaniacs.model.rankingnew.RankingDataNew;
import com.allefen.core_sportmaniacs.model.rankingnew.RankingResponseNew;
import com.allefen.core_sportmaniacs.model.ranking.Summary;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.adapter.AveragesRowAdapter;
import com.allefen.view_rankings.util.DataHolder;
import com.allefen.view_selector.view.ActivityRaceHome_;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The Robolectric runner runs these activities on the JVM; shadowOf reaches their shadows to read
 * the intents they started, their results, dialogs and toasts.
 */
@RunWith(RobolectricTestRunner.class)
public class RankingsTest {

    /**
     * Runs before every test, so any check the app makes of POST_NOTIFICATIONS finds it already
     * granted.
     */
    @Before
    public void grantNotifications() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    /**
     * Walks from the launcher to the rankings home, opens the first card's ranking, then the first
     * listed athlete's detail.
     */
    @Test
    public void rankingsResultOpensTheEventRankingsAndACardOpensItsRanking() throws Exception {
        MainActivity main = openRankingsFromTheLauncher();
        // The 10K's new rankings: its cards at the finish, the last split.
        View home = main.findViewById(R.id.newContainer);
        // The event strip lists the events in order; the third card's text is empty but visible,
        // so texts keeps it as "".
        assertEquals(List.of("10K", "5K", "3K Walk"), texts(home.findViewById(R.id.recyclerViewEvents)));
        assertEquals(List.of("10K", "General", ""), texts(home.findViewById(R.id.recyclerViewCards)));
        // Each category entry contributes two visible TextViews, so the four strings are two
        // categories.
        assertEquals(List.of("Gender Male", "Male", "Gender Female", "Female"), texts(home.findViewById(R.id.linearCategoriesMain)));
        assertEquals(List.of("Club"), texts(home.findViewById(R.id.recyclerViewCards_teams)));
        assertEquals(View.GONE, home.findViewById(R.id.linearSpecials).getVisibility());

        ((RecyclerView) home.findViewById(R.id.recyclerViewCards)).getChildAt(0).performClick();
        // getNextStartedActivity consumes the intent, so each screen started by a click is read
        // exactly once and then built from it.
        Intent ranking = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityNewRankings_.class.getName(), ranking.getComponent().getClassName());
        assertEquals("https://rankings-storage.example/rankings/demo-race/10K/general/all/meta", ranking.getStringExtra("rankingsUri"));

        // open returns only once the progress bar is gone, so the podium and list are already
        // filled.
        ActivityNewRankings screen = open(ranking);
        // Each podium step yields its name, time and position, in layout order.
        assertEquals(List.of("Lucas Moreno", "00:35:58", "1"), texts(screen.findViewById(R.id.podiumStep1)));
        assertEquals(List.of("Diego Serrano", "00:37:51", "2"), texts(screen.findViewById(R.id.podiumStep2)));
        assertEquals(List.of("Marta Vidal", "00:38:40", "3"), texts(screen.findViewById(R.id.podiumStep3)));
        // With five finishers at the finish, three take the podium and the list holds the other
        // two.
        assertEquals(List.of("Elena Campos", "Sara Nieto"), names(screen));

        ((RecyclerView) screen.findViewById(R.id.athletes_list)).getChildAt(0).performClick();
        // The athlete is identified to the detail screen only by its dorsal, event and race
        // extras.
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(AthleteDetailActivity_.class.getName(), detail.getComponent().getClassName());
        assertEquals("104", detail.getStringExtra("dorsal"));
        assertEquals("demo-race-10k", detail.getStringExtra("event"));
        assertEquals("demo-race", detail.getStringExtra("race"));

        // The detail's title shows as its app bar collapses.
        Activity athlete = Robolectric.buildActivity(AthleteDetailActivity_.class, detail).setup().get();
        // Lets the first layout and the app bar's offset listeners run before the alpha is read.
        settle();
        View title = athlete.findViewById(R.id.textViewTitle);
        // While the bar is expanded the title is fully transparent, within 0.01.
        assertEquals(0f, title.getAlpha(), 0.01f);
        ((AppBarLayout) athlete.findViewById(R.id.app_bar)).setExpanded(false, false);
        settle();
        assertEquals(1f, title.getAlpha(), 0.01f);
    }

    /** The 3K Walk has no new rankings: the classic podium and list, its category and event sheets. */
    @Test
    public void anEventWithoutNewRankingsShowsTheClassicRankings() throws Exception {
        // Shows the classic rankings for the 3K Walk, then switches category and event through the
        // bottom sheets.
        MainActivity main = openRankingsFromTheLauncher();
        ((RecyclerView) main.findViewById(R.id.recyclerViewEvents)).getChildAt(2).performClick();
        // Loading is asynchronous, so the wait checks both the podium and the list, and neither
        // assertion below races the load.
        waitFor(() -> texts(main.findViewById(R.id.podiumStep1)).contains("Bruno Esteban") && classicNames(main).size() == 2);
        // For an event without new rankings the classic container is the visible one.
        assertEquals(View.VISIBLE, main.findViewById(R.id.oldContainer).getVisibility());
        assertEquals(List.of("Marina Soler", "00:19:40", "2"), texts(main.findViewById(R.id.podiumStep2)));
        assertEquals(List.of("Sergio Alonso", "00:20:03", "3"), texts(main.findViewById(R.id.podiumStep3)));
        assertEquals(List.of("Julia Reyes", "Lucia Herrero"), classicNames(main));

        // Opens the category sheet; position 2 is its third row.
        main.findViewById(R.id.textViewSpinnerCategory).performClick();
        pickInSheet(2);
        waitFor(() -> texts(main.findViewById(R.id.podiumStep1)).contains("Marina Soler"));
        assertEquals(List.of("Julia Reyes", "00:21:12", "2"), texts(main.findViewById(R.id.podiumStep2)));
        // In that category all finishers fit on the podium, so the classic list is empty.
        assertEquals(List.of(), classicNames(main));

        // The click may start the detail only after a load, so the wait peeks without consuming;
        // the next line then consumes the intent.
        main.findViewById(R.id.podiumStep3).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("705", shadowOf(main).getNextStartedActivity().getStringExtra("dorsal"));
        main.findViewById(R.id.textViewSearch).performClick();
        assertEquals(SearchAndFollowActivity_.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Picking the 5K, which has new rankings, switches back to the new container with the 5K's
        // cards.
        main.findViewById(R.id.textViewEvent).performClick();
        pickInSheet(1);
        waitFor(() -> main.findViewById(R.id.newContainer).getVisibility() == View.VISIBLE
                && texts(main.findViewById(R.id.recyclerViewCards)).contains("5K"));
    }

    /** The race's photos of the event, from the stats' gallery card; one opens in the viewer. */
    @Test
    public void galleryCardShowsTheEventPhotosAndOneOpensInTheViewer() throws Exception {
        // Opens the gallery from its stats card and checks that one photo reaches the viewer.
        MainActivity main = openRankingsFromTheLauncher();
        main.findViewById(R.id.statsCard_gallery).performClick();
        // The gallery dialog appears asynchronously, once the photos are fetched.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ViewGroup gallery = ShadowDialog.getLatestDialog().findViewById(R.id.galleryContainer);
        // The 10K's athletes at each split they passed: six at 5 km, five at the finish.
        assertEquals(11, gallery.getChildCount());
        gallery.getChildAt(0).performClick();
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageViewerActivity_.class.getName(), viewer.getComponent().getClassName());
        // The viewer loads its image asynchronously, so the test waits for a drawable rather than
        // checking it at once.
        Activity photo = Robolectric.buildActivity(ImageViewerActivity_.class, viewer).setup().get();
        waitFor(() -> ((ImageView) photo.findViewById(R.id.imageView)).getDrawable() != null);
    }

    /**
     * Checks the averages rows, then that a summary without a row list yields an empty adapter
     * instead of an error.
     */
    @Test
    public void averagesCardShowsEachRowsParticipants() throws Exception {
        Activity averages = openStatsCard(R.id.statsCard_averages, ActivityStatsAverages_.class);
        RecyclerView rows = averages.findViewById(R.id.recyclerView);
        // The card's screen loads its rows after setup, hence the wait for both.
        waitFor(() -> rows.getChildCount() == 2);
        // The 10K's finishers: two men, three women.
        assertEquals(List.of("Male", "00:36:54", "2"), texts(rows.getChildAt(0)));
        assertEquals(List.of("Female", "00:42:03", "3"), texts(rows.getChildAt(1)));
        // A summary whose data has no row list shows no rows.
        ((AveragesRowAdapter) rows.getAdapter()).setValues(new Gson().fromJson("{\"type\":\"BarChart\",\"data\":{}}", Summary.class));
        assertEquals(0, rows.getAdapter().getItemCount());
    }

    /**
     * Picking the second event of the strip replaces the cards and the first card's ranking
     * target.
     */
    @Test
    public void anotherEventOfTheStripShowsItsRankings() throws Exception {
        MainActivity main = openRankingsFromTheLauncher();
        View home = main.findViewById(R.id.newContainer);
        ((RecyclerView) home.findViewById(R.id.recyclerViewEvents)).getChildAt(1).performClick();
        RecyclerView cards = home.findViewById(R.id.recyclerViewCards);
        // Cards are reloaded asynchronously after the tap.
        waitFor(() -> texts(cards).contains("5K"));
        assertEquals(List.of("5K", "General", ""), texts(cards));
        cards.getChildAt(0).performClick();
        // The opened ranking's URI carries the 5K instead of the 10K.
        assertEquals("https://rankings-storage.example/rankings/demo-race/5K/general/all/meta",
                shadowOf(main).getNextStartedActivity().getStringExtra("rankingsUri"));
    }

    /** A ranking of fewer than three shows only the steps it fills. */
    @Test
    public void podiumShowsOnlyTheStepsTheRankingFills() throws Exception {
        // DataHolder is a singleton, so its list is set here instead of keeping whatever an
        // earlier test left.
        DataHolder.getInstance().setRankingDataNew(new ArrayList<>());
        ActivityNewRankings screen = open(new Intent(RuntimeEnvironment.getApplication(), ActivityNewRankings_.class)
                .putExtra("rankingsUri", "https://rankings-storage.example/rankings/demo-race/10K/teamtype/club/meta")
                .putExtra("raceSlug", "demo-race"));
        // Two clubs have two finishers each in the 10K.
        assertEquals(List.of("Running Sur", "01:16:31", "1"), texts(screen.findViewById(R.id.podiumStep1)));
        assertEquals(List.of("CA Norte", "01:17:25", "2"), texts(screen.findViewById(R.id.podiumStep2)));
        // Only two clubs qualify, so the third step is hidden instead of shown empty.
        assertEquals(View.GONE, screen.findViewById(R.id.podiumStep3).getVisibility());
        assertEquals(List.of(), names(screen));
        // A team has no athlete detail.
        screen.findViewById(R.id.podiumStep1).performClick();
        // Gives any click handler time to start an activity before the check that none was
        // started.
        settle();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aRankingThatFailsToLoadShowsTheErrorAndCloses() throws Exception {
        // Opens a category ranking that fails to load, and checks that the screen reports the
        // error and finishes.
        DataHolder.getInstance().setRankingDataNew(new ArrayList<>());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityNewRankings_.class)
                .putExtra("rankingsUri", "https://rankings-storage.example/rankings/demo-race/10K/category/Nobody/meta")
                .putExtra("raceSlug", "demo-race");
        // Built without open, whose wait is for the progress bar; here the condition awaited is
        // the activity finishing.
        ActivityNewRankings screen = Robolectric.buildActivity(ActivityNewRankings_.class, intent).setup().get();
        waitFor(screen::isFinishing);
        assertEquals("The rankings could not be loaded", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The filters offer the families, the splits of the family and its types; a type with several
     * subtypes opens their row. Applying loads the chosen ranking at the chosen split.
     */
    @Test
    public void filtersPickAnotherRankingOfTheEvent() throws Exception {
        // Uses the event's real descriptors, fetched as the app fetches them, so the filters have
        // families, splits and types to offer.
        DataHolder.getInstance().setRankingDataNew(descriptors("10K"));
        // The extras describe the current selection: family 0, type general, no subtype, split 1
        // (the finish).
        ActivityNewRankings screen = open(new Intent(RuntimeEnvironment.getApplication(), ActivityNewRankings_.class)
                .putExtra("rankingsUri", "https://rankings-storage.example/rankings/demo-race/10K/general/all/meta")
                .putExtra("raceSlug", "demo-race").putExtra("eventName", "10K").putExtra("cardText1", "10K").putExtra("cardText2", "general").putExtra("cardText3", "")
                .putExtra("originalFamily", 0).putExtra("originalType", "general").putExtra("originalSubType", "").putExtra("originalSplit", 1));

        // The filters dialog is the latest dialog shown.
        screen.findViewById(R.id.filtersButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(List.of("Individual", "Teams"), texts(dialog.findViewById(R.id.flexboxFamily)));
        assertEquals(List.of("5K", "Finish"), texts(dialog.findViewById(R.id.flexboxSplits)));
        ViewGroup types = dialog.findViewById(R.id.flexboxTypes);
        assertEquals(List.of("General", "Category"), texts(types));
        // General has no subtypes, so their row starts hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.linearSubTypes).getVisibility());

        // Choosing Category, the second type, reveals its subtypes.
        types.getChildAt(1).performClick();
        ViewGroup subtypes = dialog.findViewById(R.id.flexboxSubTypes);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.linearSubTypes).getVisibility());
        assertEquals(List.of("Male", "Female"), texts(subtypes));
        subtypes.getChildAt(1).performClick();
        ((ViewGroup) dialog.findViewById(R.id.flexboxSplits)).getChildAt(0).performClick();
        // The podium texts before applying, so the wait below can detect the reload by any change.
        List<String> general = texts(screen.findViewById(R.id.frameLayoutPodiumContainer));
        dialog.findViewById(R.id.btnFiltersApply).performClick();
        waitFor(() -> !texts(screen.findViewById(R.id.frameLayoutPodiumContainer)).equals(general));

        // The card texts follow the applied choice.
        assertEquals(List.of("10K", "Category", "Female"), List.of(text(screen, R.id.textCard1), text(screen, R.id.textCard2), text(screen, R.id.textCard3)));
        // The women of the 10K at 5 km: all three on the podium, none left for the list.
        assertEquals(List.of("Marta Vidal", "00:19:05", "1"), texts(screen.findViewById(R.id.podiumStep1)));
        assertEquals(List.of("Elena Campos", "00:20:11", "2"), texts(screen.findViewById(R.id.podiumStep2)));
        assertEquals(List.of("Sara Nieto", "00:22:30", "3"), texts(screen.findViewById(R.id.podiumStep3)));
        assertEquals(List.of(), names(screen));
    }

    /**
     * Descriptors without a family share the family "General", whose splits the filters list;
     * a general ranking without a typeValue still opens its type. Applying loads the 5 km one.
     */
    @Test
    public void filtersOfDescriptorsWithoutFamilyOrTypeValueLoadTheirRanking() throws Exception {
        // The app's own Gson, so the round trip serialises the fields exactly as the app reads
        // them.
        Gson gson = ((AppFullApplication) RuntimeEnvironment.getApplication()).getGson();
        List<RankingDataNew> list = new ArrayList<>();
        for (RankingDataNew descriptor : descriptors("10K")) {
            JsonObject json = gson.toJsonTree(descriptor).getAsJsonObject();
            // Removing family from every Individual descriptor places them under the family the
            // filters call General.
            if (json.get("family").getAsString().equals("Individual")) json.remove("family");
            // General-type descriptors lose their typeValue.
            if (json.get("type").getAsString().equals("general")) json.remove("typeValue");
            // Parsing the edited tree back gives descriptors without those fields.
            list.add(gson.fromJson(json, RankingDataNew.class));
        }
        DataHolder.getInstance().setRankingDataNew(list);
        ActivityNewRankings screen = open(new Intent(RuntimeEnvironment.getApplication(), ActivityNewRankings_.class)
                .putExtra("rankingsUri", "https://rankings-storage.example/rankings/demo-race/10K/general/all/meta")
                .putExtra("raceSlug", "demo-race").putExtra("eventName", "10K").putExtra("originalType", "general").putExtra("originalSplit", 1));

        screen.findViewById(R.id.filtersButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup families = dialog.findViewById(R.id.flexboxFamily);
        // The family without a name is shown as General, in the place Individual had.
        assertEquals(List.of("General", "Teams"), texts(families));
        families.getChildAt(0).performClick();
        ViewGroup splits = dialog.findViewById(R.id.flexboxSplits);
        assertEquals(List.of("5K", "Finish"), texts(splits));
        splits.getChildAt(0).performClick();
        dialog.findViewById(R.id.btnFiltersApply).performClick();
        // The reload is detected by the 5 km time appearing on the podium.
        waitFor(() -> texts(screen.findViewById(R.id.podiumStep1)).contains("00:17:42"));
        assertEquals(List.of("Lucas Moreno", "00:17:42", "1"), texts(screen.findViewById(R.id.podiumStep1)));
    }

    /**
     * Screenshots (under target/): the rankings home shows its split labels (white on the strip's
     * colour) and its back button; a ranking its back, filters and search buttons.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void screenshotsShowTheSplitLabelsAndTheButtons() throws Exception {
        MainActivity main = openRankingsFromTheLauncher();
        Bitmap home = screenshot(main, "target/rankings-home.png");
        RecyclerView splits = main.findViewById(R.id.splitsRecyclerView);
        // The last child of the splits strip is the finish label.
        View label = splits.getChildAt(splits.getChildCount() - 1).findViewById(R.id.splitName);
        assertEquals("Finish", ((TextView) label).getText().toString());
        // The label's area holds both white text pixels and the primary colour behind them.
        assertTrue(hasColour(home, label, Color.WHITE) && hasColour(home, label, main.getColor(R.color.colorPrimary)));
        // 0xFF212121 is an opaque dark grey, matched exactly against the button's pixels.
        assertTrue(hasColour(home, main.findViewById(R.id.backButtonNew), 0xFF212121));

        ((RecyclerView) main.findViewById(R.id.recyclerViewCards)).getChildAt(0).performClick();
        ActivityNewRankings screen = open(shadowOf(main).getNextStartedActivity());
        Bitmap ranking = screenshot(screen, "target/new-rankings.png");
        for (int id : new int[]{R.id.backButton, R.id.filtersButton, R.id.searchButton}) {
            assertTrue(hasColour(ranking, screen.findViewById(id), 0xFF212121));
        }

        // The 5K's statistics cards: each its own shape and word (the stats tests open each card's screen).
        ((RecyclerView) main.findViewById(R.id.recyclerViewEvents)).getChildAt(1).performClick();
        waitFor(() -> texts(main.findViewById(R.id.recyclerViewCards)).contains("5K"));
        ViewGroup stats = main.findViewById(R.id.statsLinear);
        // The wait includes the last card's click listener, so the cards are fully set up before
        // the screenshot.
        waitFor(() -> stats.getVisibility() == View.VISIBLE && stats.findViewById(R.id.statsCard_intervals).hasOnClickListeners());
        Bitmap home5k = screenshot(main, "target/rankings-home-5k.png");
        assertEquals(List.of("Photos", "Participation", "Averages", "Intervals"), texts(stats));
        List<Bitmap> shapes = new ArrayList<>();
        // Four cards; child 1 is the word and child 0 the shape.
        for (int i = 0; i < 4; i++) {
            ViewGroup card = (ViewGroup) stats.getChildAt(i);
            assertTrue(hasColour(home5k, card.getChildAt(1), Color.WHITE));
            Bitmap shape = ((BitmapDrawable) ((ImageView) card.getChildAt(0)).getDrawable()).getBitmap();
            // Each shape is compared by pixels with all earlier ones, so all four are pairwise
            // different.
            for (Bitmap other : shapes) assertFalse(shape.sameAs(other));
            shapes.add(shape);
        }
    }

    /**
     * Draws the window's decor view into an ARGB_8888 bitmap of its size, writes it as PNG to the
     * relative path, and returns it for pixel checks.
     */
    private static Bitmap screenshot(Activity screen, String file) throws Exception {
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return bitmap;
    }

    /** Whether a pixel of the view's area of the screenshot has that colour. */
    private static boolean hasColour(Bitmap screenshot, View view, int colour) {
        // Window coordinates match the decor view's bitmap, because the bitmap was drawn from the
        // window's top-left.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Bounds are clamped to the bitmap, so a view that extends past the screen is scanned only
        // where it is drawn; a zero-size view gives false.
        for (int x = at[0]; x < Math.min(at[0] + view.getWidth(), screenshot.getWidth()); x++) {
            for (int y = at[1]; y < Math.min(at[1] + view.getHeight(), screenshot.getHeight()); y++) {
                // The match is exact, alpha included, so blended edge pixels never count, but a
                // single exact pixel is enough.
                if (screenshot.getPixel(x, y) == colour) return true;
            }
        }
        return false;
    }

    /** The descriptors of the event's new rankings, from the stub server as the app asks for them. */
    private static List<RankingDataNew> descriptors(String event) throws Exception {
        AppFullApplication app = (AppFullApplication) RuntimeEnvironment.getApplication();
        List<RankingDataNew> list = new ArrayList<>();
        // Built with the app's HTTP client and Gson, and a private preferences file named "test"
        // (mode 0).
        new CloudRankingNewDataStore(app.getOkHttpClient(), app.getGson(), app.getSharedPreferences("test", 0))
                .getByEvent("demo-race", event, "en", new EmptyDefaultCallback<RankingResponseNew>() {
                    @Override
                    public void onSuccess(RankingResponseNew response) {
                        // Only success adds to the list; no other callback is overridden.
                        list.addAll(response.getData());
                    }
                });
        // An event without descriptors, or a failed request, leaves the list empty and fails this
        // wait's assertion.
        waitFor(() -> !list.isEmpty());
        return list;
    }

    private static ActivityNewRankings open(Intent intent) throws Exception {
        // Builds through the generated ActivityNewRankings_ subclass, which the intent names, and
        // returns it as ActivityNewRankings.
        ActivityNewRankings screen = Robolectric.buildActivity(ActivityNewRankings_.class, intent).setup().get();
        // The progress bar turning GONE is taken as the sign that the ranking has loaded.
        waitFor(() -> screen.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return screen;
    }

    /** The names of the list's rows. */
    private static List<String> names(Activity screen) {
        // Every row is expected to hold item_athlete_name; only laid-out children are read.
        RecyclerView list = screen.findViewById(R.id.athletes_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.item_athlete_name)).getText().toString());
        }
        return names;
    }

    private static String text(Activity screen, int id) {
        // The view must be a TextView.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The names of the classic list's rows. */
    private static List<String> classicNames(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.athletes_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without athlete_name are skipped instead of failing.
            TextView name = list.getChildAt(i).findViewById(R.id.athlete_name);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    /** Taps the row at that position of the bottom sheet shown last. */
    private static void pickInSheet(int position) throws Exception {
        // Settling first lets the sheet finish showing before it is looked up.
        settle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((RecyclerView) ((ViewGroup) sheet.findViewById(com.google.android.material.R.id.design_bottom_sheet)).getChildAt(0)).getChildAt(position).performClick();
        // Lets the pick dismiss the sheet and start any reload before the caller waits.
        settle();
    }

    /** The launcher, the race home it opens, its rankings button, and the screen the launcher opens then. */
    static MainActivity openRankingsFromTheLauncher() throws Exception {
        // Setting up the launcher starts the race home, whose intent is taken next.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent raceHomeIntent = shadowOf(launcher).getNextStartedActivity();
        Activity raceHome = Robolectric.buildActivity(ActivityRaceHome_.class, raceHomeIntent).setup().get();
        // The race home must finish loading before its rankings button does anything.
        waitFor(() -> raceHome.findViewById(com.allefen.view_selector.R.id.progressBar).getVisibility() != View.VISIBLE);
        settle();
        View rankings = raceHome.findViewById(com.allefen.view_selector.R.id.button_rankings);
        rankings.performClick();
        settle();
        // Hands the race home's result back to the launcher as RESULT_OK; the launcher reacts by
        // starting the rankings home.
        shadowOf(launcher).receiveResult(raceHomeIntent, Activity.RESULT_OK, shadowOf(raceHome).getResultIntent());
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), intent.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity_.class, intent).setup().get();
        // Checks for null first, because newContainer may not be in the layout yet.
        waitFor(() -> main.findViewById(R.id.newContainer) != null && main.findViewById(R.id.newContainer).getVisibility() == View.VISIBLE);
        settle();
        return main;
    }

    /** The statistics screen that a card of the 10K's rankings home opens, as a user opens it. */
    static Activity openStatsCard(int card, Class<? extends Activity> screen) throws Exception {
        MainActivity main = openRankingsFromTheLauncher();
        View view = main.findViewById(card);
        // The card gets its listener only once the statistics load; clicking earlier would start
        // nothing.
        waitFor(view::hasOnClickListeners);
        view.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The texts of the TextViews under the view, in layout order. */
    static List<String> texts(View view) {
        // Walks the tree depth-first; other views add nothing. Only each TextView's own visibility
        // is checked, so a visible TextView under a hidden parent is still listed.
        List<String> list = new ArrayList<>();
        if (view instanceof TextView) {
            if (view.getVisibility() == View.VISIBLE) list.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) list.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return list;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 100 settles, about 50 s of looper time and 20 s of real sleep. The final assert
        // re-evaluates the condition, so it passes if the condition turns true on the last settle,
        // and at once if it already holds.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) settle();
        assertTrue(condition.getAsBoolean());
    }

    static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            // Each pass runs the paused main looper 50 ms forward, running what falls due, then
            // sleeps so other threads can post results; ten passes give 500 ms of looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
