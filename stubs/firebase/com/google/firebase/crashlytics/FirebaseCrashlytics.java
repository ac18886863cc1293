// Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics (Firebase SDK, not served by
// any registry here): only the members the app calls. Nothing is sent anywhere.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {

    private static FirebaseCrashlytics instance;

    public static FirebaseCrashlytics getInstance() {
        if (instance == null) instance = new FirebaseCrashlytics();
        return instance;
    }

    /**
     * Discards the key, unlike Crashlytics, which attaches it to crash reports.
     */
    public void setCustomKey(String key, String value) {
    }
}
