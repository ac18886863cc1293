/*
 * Loads the race by its slug, finds the position of the eventId extra among its events and shows a
 * RankingFragment for that position. Every later change of event, from the event list or a
 * switch-event result, goes through showEvent, which replaces the fragment with a new one. race
 * and eventPos are the state shared by the selectors and the gallery, each of which returns at
 * once until the race has loaded. A chosen category is handed to the current fragment by index.
 */
package com.allefen.view_rankings.view;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.Category;
import com.allefen.core_sportmaniacs.model.photo.Photo;
import com.allefen.core_sportmaniacs.model.photo.PhotosResponse;
import com.allefen.core_sportmaniacs.model.race.Event;
import com.allefen.core_sportmaniacs.model.race.Race;
import com.allefen.core_sportmaniacs.model.race.RaceResponse;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;
import com.allefen.core_sportmaniacs.service.photo.PhotoService;
import com.allefen.core_sportmaniacs.service.race.RaceService;
import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.adapter.BottomList;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.ViewRankingsApp;
import com.allefen.view_rankings.fragment.RankingFragment;
import com.allefen.view_rankings.fragment.RankingFragment_;
import com.allefen.view_rankings.util.DisplayUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * The rankings of a race: hosts the RankingFragment of the chosen event, and the event and
 * category selectors it asks for.
 */
@EActivity(resName = "vr_activity_main")
public class MainActivity extends AppCompatActivity {

    /**
     * Sent with the race, photo and search requests and given to the fragment as id_race.
     */
    @Extra protected String raceSlug;
    /**
     * Read only once, to pick the first event shown.
     */
    @Extra protected String eventId;

    @Inject
    protected RaceService raceService;
    @Inject
    protected RankingService rankingService;
    @Inject
    protected PhotoService photoService;

    protected Race race;
    /**
     * Index into race.getEvents() of the event shown; preselected in the event list, used for the
     * category request and as the fallback position of a switch result.
     */
    protected int eventPos;
    /**
     * Replaced by each showEvent, so the category selector and gallery always reach the current
     * fragment.
     */
    protected RankingFragment rankingFragment;
    protected boolean hasNewRankings;

    /** Loads the race to find the event's position, then shows its rankings. */
    @AfterViews
    protected void init() {
        // Must run before the request, as raceService is an injected field.
        ViewRankingsApp.getInstance().getAppComponent().inject(this);
        raceService.getRace(raceSlug, getString(R.string.vr_lang), new DefaultCallback<RaceResponse>() {
            @Override
            public void onSuccess(RaceResponse raceResponse) {
                // A missing or failed answer goes through onFailure, so it shows the error and
                // closes.
                if (raceResponse == null || !raceResponse.isOk() || raceResponse.getData() == null) {
                    onFailure(null, 0);
                    return;
                }
                race = raceResponse.getData();
                int pos = 0;
                // The last event whose id equals eventId wins, and no match leaves 0; e.g. with
                // events a, b, c and eventId "b", pos is 1.
                for (int i = 0; i < race.getEvents().size(); i++) {
                    if (race.getEvents().get(i).getId().equals(eventId)) pos = i;
                }
                showEvent(pos);
            }

            @Override
            public void onFailure(String messageError, int code) {
                Toast.makeText(MainActivity.this, R.string.vr_error_loading, Toast.LENGTH_SHORT).show();
                // Without a race the screen has nothing to show, so it closes.
                finish();
            }
        });
    }

    /** Shows the rankings of the race's event at that position. */
    protected void showEvent(int pos) {
        eventPos = pos;
        // A new fragment each time, so the replace drops the previous one and its state, such as
        // the chosen category.
        rankingFragment = RankingFragment_.builder().id_race(raceSlug).eventPos(pos).build();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, rankingFragment).commit();
    }

    /** The new rankings have no statistics tab of the host to fix: nothing to do here. */
    public void fixStatisticsButton(boolean fix) {
    }

    public void setHasNewRankings(boolean hasNewRankings) {
        this.hasNewRankings = hasNewRankings;
    }

    @Click
    public void backButtonClicked() {
        finish();
    }

    /** Shows the race photos of the event the rankings show; each opens full screen. */
    public void tabGalleryClicked() {
        // No gallery until the race has loaded. The event is taken from the fragment's own
        // position, not from eventPos.
        if (race == null) return;
        // Without a dorsal the photo API answers the photos of every athlete of the event.
        photoService.getAthletePhotos(raceSlug, race.getEvents().get(rankingFragment.getEventPos()).getId(), "", getString(R.string.vr_lang), new DefaultCallback<PhotosResponse>() {
            @Override
            public void onSuccess(PhotosResponse response) {
                // Shows the error toast only; unlike init, the screen stays open.
                if (response == null || !response.isOk() || response.getData() == null) {
                    onFailure(null, 0);
                    return;
                }
                BottomSheetDialog dialog = new BottomSheetDialog(MainActivity.this);
                dialog.setContentView(R.layout.vr_dialog_gallery);
                ViewGroup gallery = dialog.findViewById(R.id.galleryContainer);
                // Tiles of 100dp with 4dp margins, truncated to whole pixels; at density 2.0 that
                // is 200 and 8 pixels.
                int size = (int) DisplayUtils.dpToPx(MainActivity.this, 100);
                int margin = (int) DisplayUtils.dpToPx(MainActivity.this, 4);
                // A null photo list has no photos.
                if (response.getData().getPhotos() != null)
                    for (Photo photo : response.getData().getPhotos()) {
                        ImageView imageView = new ImageView(MainActivity.this);
                        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(size, size);
                        params.setMargins(margin, margin, margin, margin);
                        gallery.addView(imageView, params);
                        // Loads the resized image scaled and cropped to fill the square tile; a
                        // tap opens the whole Photo in ImageViewerActivity, which shows its full
                        // URL.
                        ViewCommonsApp.getInstance().getPicasso().load(photo.getResize()).fit().centerCrop().into(imageView);
                        imageView.setOnClickListener(v -> ImageViewerActivity_.intent(MainActivity.this).photo(photo).start());
                    }
                // Shown even when no photos came, leaving an empty sheet.
                dialog.show();
            }

            @Override
            public void onFailure(String messageError, int code) {
                Toast.makeText(MainActivity.this, R.string.vr_error_loading, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** A result asking to change the event (changeEvent 1) shows the event at changePos. */
    public void onRequestSwitchEvent(int resultCode, Intent data) {
        // Ignored unless the result is OK, has data and carries changeEvent 1.
        if (resultCode == Activity.RESULT_OK && data != null && data.getIntExtra("activitySwitchEvent:changeEvent", 0) == 1) {
            // Without changePos the current event is shown again; e.g. changePos 2 shows the
            // race's third event.
            showEvent(data.getIntExtra("activitySwitchEvent:changePos", eventPos));
        }
    }

    public void showEventListSelector() {
        if (race == null) return;
        ArrayList<String> names = new ArrayList<>();
        for (Event event : race.getEvents()) names.add(event.getName());
        // Names follow the race's event order, so the chosen position is the event index handed to
        // showEvent.
        new BottomList().showBottomListview(new BottomSheetDialog(this), this, names, (item, position) -> showEvent(position), eventPos);
    }

    /** Lists the categories of the event's rankings; the chosen one goes to the fragment. */
    public void showCategorySelector() {
        if (race == null) return;
        // Asks for the categories of the event at eventPos.
        rankingService.getSummary(race.getEvents().get(eventPos).getId(), getString(R.string.vr_lang), new DefaultCallback<RankingResponse>() {
            @Override
            public void onSuccess(RankingResponse response) {
                // An unusable answer shows nothing at all, unlike onFailure's toast.
                if (response == null || !response.isOk() || response.getData().getCategories() == null) return;
                ArrayList<String> values = new ArrayList<>();
                for (Category category : response.getData().getCategories()) values.add(category.getValue());
                // The chosen position, counted in the categories' order, goes to the fragment as
                // is.
                new BottomList().showBottomListview(new BottomSheetDialog(MainActivity.this), MainActivity.this, values,
                        (item, position) -> rankingFragment.updateCategoryPos(position), -1);
            }

            @Override
            public void onFailure(String messageError, int code) {
                Toast.makeText(MainActivity.this, R.string.vr_error_loading, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showSearchAndFollow() {
        // Only the race slug is passed; the search screen loads its own athletes.
        SearchAndFollowActivity_.intent(this).raceSlug(raceSlug).start();
    }
}
