package com.allefen.view_commons.view;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.core_proxy.model.race.CVActionBinding;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Stand-in for the payment of an action binding (billing is not rebuilt in this program): shows
 * the paid action (actionTarget) of a race the user has not bought and always answers
 * RESULT_CANCELED, as nothing is bought here.
 */
@EActivity(resName = "vc_activity_action_binding")
public class ActivityActionBinding extends AppCompatActivity {

    @Extra
    protected CVActionBinding actionBinding;
    @Extra
    protected String raceSlug;
    @Extra
    protected String token;
    @Extra
    protected String actionTarget;
    @ViewById
    protected TextView textViewAction;

    @AfterViews
    protected void init() {
        textViewAction.setText(actionTarget);
        setResult(RESULT_CANCELED);
    }
}
