package com.allefen.view_rankings.fragment;

import org.androidannotations.annotations.EFragment;

/**
 * The splits of an athlete of a non-competitive race: the passes, without positions.
 */
@EFragment(resName = "vr_fragment_athlete_data")
public class AthleteDataNonCompetitiveFragment extends AthleteDataBasicFragment {
}
