// Stand-in for view_commons' ActivityActionBinding (the screen that asks the user to satisfy an
// action binding, e.g. a payment; not in the first commit, shared by view_rankings and view_live):
// it takes the extras its callers give and shows nothing, so it never answers RESULT_OK and the
// permission check stays in force. Delete this file when the real screen is written.
package com.allefen.view_commons.view;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.core_proxy.model.race.CVActionBinding;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity
public class ActivityActionBinding extends AppCompatActivity {

    @Extra protected CVActionBinding actionBinding;
    @Extra protected String raceSlug;
    @Extra protected String token;
    @Extra protected String actionTarget;
}
