package com.allefen.view_rankings.fragment;

import org.androidannotations.annotations.EFragment;

/**
 * The splits of an athlete of a multi-discipline race (one row per discipline and transition).
 */
@EFragment(resName = "vr_fragment_athlete_data")
public class AthleteDataMultiDisciplineFragment extends AthleteDataBasicFragment {
}
