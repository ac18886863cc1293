/*
 * Sets up Firebase and acts as the hub for six feature-specific analytics helpers, each of which
 * is given a reference back to this service. The constructor initializes Firebase, requests the
 * messaging token in the background and then builds the helpers. The service also holds the
 * current race and event ids: callers set them through currentRaceAndEvent, and anything holding
 * the service reads them back through the getters. logNonFatal records its data as a Crashlytics
 * custom key.
 */
package com.allefen.app_full.service;

import android.app.Activity;
import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.allefen.app_full.service.analytics.CommonsAnalytics;
import com.allefen.app_full.service.analytics.CoreVirtualAnalytics;
import com.allefen.app_full.service.analytics.LiveAnalytics;
import com.allefen.app_full.service.analytics.RankingAnalytics;
import com.allefen.app_full.service.analytics.SelectorAnalytics;
import com.allefen.app_full.service.analytics.VirtualAnalytics;

public class AnalyticsService {

    private final CommonsAnalytics commonsAnalytics;
    private final SelectorAnalytics selectorAnalytics;
    private final RankingAnalytics rankingAnalytics;
    private final LiveAnalytics liveAnalytics;
    private final VirtualAnalytics virtualAnalytics;
    private final CoreVirtualAnalytics coreVirtualAnalytics;

    /**
     * Both ids start as empty strings rather than null, so the getters never return null; only
     * non-null arguments to currentRaceAndEvent replace them.
     */
    private String race_id = "";
    private String event_id = "";

    public AnalyticsService(Context context) {
        // FirebaseApp is initialized first so that the Analytics, Messaging and Crashlytics
        // getInstance calls here and in logNonFatal find a default app.
        FirebaseApp.initializeApp(context);
        FirebaseAnalytics.getInstance(context);
        // The token arrives asynchronously and is stored only on success, so until then, or if the
        // fetch fails, LAST_TOKEN keeps whatever value it already held.
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token -> AppFirebaseMessagingService.LAST_TOKEN = token);
        // Each helper receives this service, which gives it access to the shared race and event
        // ids through the public getters.
        commonsAnalytics = new CommonsAnalytics(this);
        selectorAnalytics = new SelectorAnalytics(this);
        rankingAnalytics = new RankingAnalytics(this);
        liveAnalytics = new LiveAnalytics(this);
        virtualAnalytics = new VirtualAnalytics(this);
        coreVirtualAnalytics = new CoreVirtualAnalytics(this);
    }
    public CommonsAnalytics getCommonsAnalytics() {
        return commonsAnalytics;
    }
    public SelectorAnalytics getSelectorAnalytics() {
        return selectorAnalytics;
    }
    public RankingAnalytics getRankingAnalytics() {
        return rankingAnalytics;
    }
    public LiveAnalytics getLiveAnalytics() {
        return liveAnalytics;
    }
    public VirtualAnalytics getVirtualAnalytics() {
        return virtualAnalytics;
    }
    public CoreVirtualAnalytics getCoreVirtualAnalytics() {
        return coreVirtualAnalytics;
    }

    /**
     * A null argument leaves that id unchanged, so one id can be updated on its own:
     * currentRaceAndEvent("r1", null) keeps the previous event id.
     */
    public void currentRaceAndEvent(String new_race_id, String new_event_id) {
        if(new_race_id != null) {
            this.race_id = new_race_id;
        }
        if(new_event_id != null) {
            this.event_id = new_event_id;
        }
    }
    public void logCustomDimension(String action, int dimension, String extraValue) {
    }
    public void logCustomVariable(String action, String label, int index, String extraValue) {
    }
    public void logEvent(String category, String action, String label, String value, String userId) {
    }
    public void logEvent(String category, String action, String label, String value) {
        logEvent(category, action, label, value, null);
    }
    public void logScreen(Activity a, String title) {
    }
    /**
     * The screen is used as the key and the message as its value, so a later call with the same
     * screen overwrites the earlier message; no exception is recorded.
     */
    public void logNonFatal(String screen,  String message) {
        FirebaseCrashlytics.getInstance().setCustomKey(screen, message);
    }
    public String getRace_id() {
        return race_id;
    }
    public String getEvent_id() {
        return event_id;
    }
}
