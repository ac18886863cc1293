// Stand-in for view_rankings' ActivityStatsAverages (a stats screen, gaps/B; not in the first commit):
// an empty screen, so RankingFragment, which opens it, compiles. Delete this file when the real
// screen is written.
package com.allefen.view_rankings.view;

import androidx.appcompat.app.AppCompatActivity;

import org.androidannotations.annotations.EActivity;

@EActivity
public class ActivityStatsAverages extends AppCompatActivity {
}
