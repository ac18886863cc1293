package com.allefen.view_selector.view;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.view_commons.model.AppAssets;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * The home of one event of a race, opened by the race home's info option. It returns RESULT_OK with
 * "activityeventhome:showrankings" and "activityeventhome:eventid" to open that event's rankings.
 * Only its start is written here; its screen belongs to the race home's info job.
 */
@EActivity
public class ActivityEventHome extends AppCompatActivity {

    @Extra protected String raceSlug;
    @Extra protected String raceId;
    @Extra protected String eventId;
    @Extra protected AppAssets appAssets;
}
