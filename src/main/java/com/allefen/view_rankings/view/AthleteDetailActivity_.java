/*
 * Reads six extras into AthleteDetailActivity's fields, sets the athlete detail layout, and once
 * the content view is set, looks up the fragment and calls init to pass the data to it. onCreate
 * installs this instance's view notifier while registering itself, then restores the previous one,
 * and each setContentView variant notifies it, which triggers onViewChanged. IntentBuilder_
 * creates the launching intent with one setter per extra under the keys declared here, and starts
 * it from a fragment, an activity or another context. beans_ is a per-class object store behind
 * getBean and putBean.
 */
package com.allefen.view_rankings.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.allefen.view_rankings.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AthleteDetailActivity_
    extends AthleteDetailActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by the builder's setters and injectExtras_; changing one side alone would
     * leave the field unset.
     */
    public final static String DORSAL_EXTRA = "dorsal";
    public final static String EVENT_EXTRA = "event";
    public final static String EVENT_NAME_EXTRA = "eventName";
    public final static String EVENT_POS_EXTRA = "eventPos";
    public final static String PARTICIPANT_ID_EXTRA = "participantId";
    public final static String RACE_EXTRA = "race";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_ and super.onCreate, so
        // registerOnViewChangedListener attaches this activity to its own notifier; the earlier
        // one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This setContentView override notifies onViewChangedNotifier_, which calls onViewChanged,
        // so the fragment is looked up and init runs only after the layout exists.
        setContentView(R.layout.vr_activity_athlete_detail);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of another type fails with ClassCastException where the caller
        // assigns the result.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AthleteDetailActivity_.IntentBuilder_ intent(Context context) {
        return new AthleteDetailActivity_.IntentBuilder_(context);
    }

    public static AthleteDetailActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new AthleteDetailActivity_.IntentBuilder_(fragment);
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        // Returns null when no bean has been stored for the class.
        return ((T) beans_.get(clazz));
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The fragment comes from the layout set in onCreate; init passes the extras to it only if
        // it is an AthleteDetailFragment.
        athelteFragment = findSupportFragmentById(R.id.athelteFragment);
        init();
    }

    private Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    /**
     * A key missing from the extras leaves its field unchanged, so eventPos stays 0 and the
     * strings stay null by default.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(DORSAL_EXTRA)) {
                dorsal = extras_.getString(DORSAL_EXTRA);
            }
            if (extras_.containsKey(EVENT_EXTRA)) {
                event = extras_.getString(EVENT_EXTRA);
            }
            if (extras_.containsKey(RACE_EXTRA)) {
                race = extras_.getString(RACE_EXTRA);
            }
            if (extras_.containsKey(EVENT_POS_EXTRA)) {
                eventPos = extras_.getInt(EVENT_POS_EXTRA);
            }
            if (extras_.containsKey(EVENT_NAME_EXTRA)) {
                eventName = extras_.getString(EVENT_NAME_EXTRA);
            }
            if (extras_.containsKey(PARTICIPANT_ID_EXTRA)) {
                participantId = extras_.getString(PARTICIPANT_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras so the fields follow the new intent; init is not called again here.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AthleteDetailActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AthleteDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), AthleteDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * A fragment launch goes through the fragment so the result returns to it; a context that
         * is not an Activity cannot receive a result, so it starts normally and requestCode is
         * ignored.
         */
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        public AthleteDetailActivity_.IntentBuilder_ dorsal(String dorsal) {
            // Each setter stores one extra under its key and returns the builder for chaining.
            return super.extra(DORSAL_EXTRA, dorsal);
        }

        public AthleteDetailActivity_.IntentBuilder_ event(String event) {
            return super.extra(EVENT_EXTRA, event);
        }

        public AthleteDetailActivity_.IntentBuilder_ race(String race) {
            return super.extra(RACE_EXTRA, race);
        }

        public AthleteDetailActivity_.IntentBuilder_ eventPos(int eventPos) {
            return super.extra(EVENT_POS_EXTRA, eventPos);
        }

        public AthleteDetailActivity_.IntentBuilder_ eventName(String eventName) {
            return super.extra(EVENT_NAME_EXTRA, eventName);
        }

        public AthleteDetailActivity_.IntentBuilder_ participantId(String participantId) {
            return super.extra(PARTICIPANT_ID_EXTRA, participantId);
        }

    }

}
