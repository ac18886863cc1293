// Stand-in for view_rankings' SearchAndFollowActivity (athlete search and follow; not in the first
// commit and outside the rankings job): an empty screen with the extra its callers give it, so
// MainActivity and ActivityNewRankings compile. Delete this file when the real screen is written.
package com.allefen.view_rankings.view;

import androidx.appcompat.app.AppCompatActivity;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity
public class SearchAndFollowActivity extends AppCompatActivity {

    @Extra protected String raceSlug;
}
