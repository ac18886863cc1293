// Stand-in for the first commit's view_rankings/view/ActivityStatsParticipants.java, which is
// another area's work (gaps/B) and stays in pom.xml's excludes: an empty screen with the extra the
// rankings home gives it, so RankingFragment compiles. Delete this file when the real one is
// brought into the build.
package com.allefen.view_rankings.view;

import androidx.appcompat.app.AppCompatActivity;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity
public class ActivityStatsParticipants extends AppCompatActivity {

    @Extra protected String event;
}
