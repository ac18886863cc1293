package com.allefen.view_commons.view;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.core_proxy.model.race.CVActionBinding;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

/**
 * Stand-in for the payment of an action binding (billing is not rebuilt in this program): shows
 * the paid action (actionTarget) of a race the user has not bought and opens the payment page
 * (ActivityExternalTPV) on an order it composes, whose only link cancels; it answers the page's
 * result as its own, so RESULT_CANCELED unless the page is led to its ok address.
 */
@EActivity(resName = "vc_activity_action_binding")
public class ActivityActionBinding extends AppCompatActivity {

    /**
     * Matches onPayment, which only hears this request's result.
     */
    protected static final int REQUEST_CODE_PAYMENT = 1;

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
        // Set before the page opens, so leaving early answers RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        // For raceSlug "valencia" and actionTarget "video", the order_id is "valencia-video".
        ActivityExternalTPV_.intent(this)
                .eventId(raceSlug)
                .order_id(raceSlug + "-" + actionTarget)
                .html("<html><body><h1>Order</h1><p>" + actionTarget + " of the race " + raceSlug + "</p>"
                        + "<p><a href=\"http://127.0.0.1/ko\">Cancel</a></p></body></html>")
                .startForResult(REQUEST_CODE_PAYMENT);
    }

    @OnActivityResult(REQUEST_CODE_PAYMENT)
    protected void onPayment(int resultCode) {
        // The page's result is passed on as this activity's result.
        setResult(resultCode);
        finish();
    }
}
