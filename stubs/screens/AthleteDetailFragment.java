// Stand-in for the first commit's view_rankings/fragment/AthleteDetailFragment.java, which is
// another area's work (gaps/B) and stays in pom.xml's excludes: only the member its committed
// host AthleteDetailActivity calls, so the rankings screens that open the athlete detail compile.
// Delete this file when the real fragment is brought into the build.
package com.allefen.view_rankings.fragment;

import androidx.fragment.app.Fragment;

import org.androidannotations.annotations.EFragment;

@EFragment
public class AthleteDetailFragment extends Fragment {

    public void setAthlete(String dorsal, String event, String race, int eventPos, String eventName, String participantId) {
    }
}
