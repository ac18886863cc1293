// Stand-in for com.google.firebase.FirebaseApp (Firebase SDK, not served by any registry here):
// only the members the app calls. Nothing is sent anywhere.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp instance;

    public static FirebaseApp initializeApp(Context context) {
        if (instance == null) instance = new FirebaseApp();
        return instance;
    }
}
