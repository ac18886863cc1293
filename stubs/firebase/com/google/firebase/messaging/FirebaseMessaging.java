// Stand-in for com.google.firebase.messaging.FirebaseMessaging (Firebase SDK, not served by any
// registry here): only the members the app calls. The token comes from a real, already completed
// Tasks task; no push message ever arrives.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    public static FirebaseMessaging getInstance() {
        if (instance == null) instance = new FirebaseMessaging();
        return instance;
    }

    public Task<String> getToken() {
        // Fixed token here; Firebase fetches a real one.
        return Tasks.forResult("stand-in-token");
    }
}
