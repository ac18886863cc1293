// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (Firebase SDK, not served by any
// registry here): only the members the app calls. Nothing is sent anywhere.
package com.google.firebase.analytics;

import android.content.Context;

public class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    public static FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }
}
