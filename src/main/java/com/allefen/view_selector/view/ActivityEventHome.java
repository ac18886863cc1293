/*
 * Once the views are bound, the activity injects the proxy race service, fetches the race by
 * raceId and looks up the event whose id matches eventId. It then fills in the texts and the
 * rankings button. When the fetch fails or no event matches, it shows a toast and finishes, so the
 * caller gets the default cancelled result.
 */
package com.allefen.view_selector.view;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_proxy.model.race.CVAppRaceResponse;
import com.allefen.core_proxy.model.race.CVEvent;
import com.allefen.core_proxy.model.race.CVRace;
import com.allefen.core_proxy.service.race.CVRaceService;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_selector.R;
import com.allefen.view_selector.ViewSelectorApp;
import com.allefen.view_selector.ioc.components.InjectableCVRaceService;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * The home of one event of a race, opened by the race home's info option: the event's name and
 * state from the proxy race and, when the event has rankings (status 5), a rankings button that
 * returns RESULT_OK with "activityeventhome:showrankings" and "activityeventhome:eventid". Back
 * returns RESULT_CANCELED.
 */
@EActivity(resName = "vs_activity_event_home")
public class ActivityEventHome extends AppCompatActivity implements InjectableCVRaceService {

    @Extra protected String raceSlug;
    @Extra protected String raceId;
    @Extra protected String eventId;
    @Extra protected AppAssets appAssets;

    @ViewById protected View progressBar;
    @ViewById protected TextView textViewRaceName;
    @ViewById protected TextView textViewEventName;
    @ViewById protected TextView textViewEventStatus;
    @ViewById protected View buttonRankings;

    /**
     * This is set only by the inject call in init, so it stays null until then.
     */
    private CVRaceService cvRaceService;

    @Override
    public void setCVRaceService(CVRaceService cvRaceService) {
        this.cvRaceService = cvRaceService;
    }

    @AfterViews
    protected void init() {
        // The injection must come before the getRace call below, which would otherwise be made on
        // a null service.
        ViewSelectorApp.getInstance().getAppComponent().inject(this);

        // The display_language string resource sets the language of the request.
        cvRaceService.getRace(raceId, getString(R.string.display_language), new DefaultCallback<CVAppRaceResponse>() {
            @Override
            public void onSuccess(CVAppRaceResponse raceResponse) {
                CVRace race = raceResponse.getData().getRace();
                // The first event whose id equals eventId is shown, and any later match is
                // ignored.
                for (CVEvent event : race.getEvents()) {
                    if (event.getId().equals(eventId)) {
                        showEvent(race, event);
                        return;
                    }
                }
                // An event that is not found takes the same path as a failed request, with no
                // message and code 0.
                onFailure(null, 0);
            }

            @Override
            public void onFailure(String message, int errorCode) {
                Toast.makeText(ActivityEventHome.this, R.string.vs_error_occurred, Toast.LENGTH_SHORT).show();
                // Finishing without setResult gives the caller RESULT_CANCELED.
                finish();
            }
        });
    }

    private void showEvent(CVRace race, CVEvent event) {
        progressBar.setVisibility(View.GONE);
        textViewRaceName.setText(race.getName());
        textViewEventName.setText(event.getName());
        // Status: 2 started, 3 and 5 finished (5 with rankings), anything else not started.
        int status = event.getStatus() != null ? event.getStatus() : 0;
        String state = getString(status == 2 ? R.string.vs_event_started
                : status == 3 || status == 5 ? R.string.vs_event_finished : R.string.vs_event_not_started);
        // A virtual event passes the state text into the vs_event_virtual format string; any other
        // event shows the state text alone.
        textViewEventStatus.setText(Boolean.TRUE.equals(event.getVirtual()) ? getString(R.string.vs_event_virtual, state) : state);
        // Events in status 3 count as finished but get no rankings button.
        buttonRankings.setVisibility(status == 5 ? View.VISIBLE : View.GONE);
    }

    @Click
    protected void buttonRankingsClicked() {
        Intent intent = new Intent();
        intent.putExtra("activityeventhome:showrankings", true);
        intent.putExtra("activityeventhome:eventid", eventId);
        setResult(RESULT_OK, intent);
        // The result intent carries only these two extras, and the activity finishes straight
        // after setting it.
        finish();
    }
}
