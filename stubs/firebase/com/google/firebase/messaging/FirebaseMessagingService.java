// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase SDK, not served by
// any registry here): a plain service whose subclass gets the new token and each push message;
// delivering them is the host's part (a test hands them in through the service's instance).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }
}
