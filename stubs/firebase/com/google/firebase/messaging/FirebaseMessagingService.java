// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase SDK, not served by
// any registry here): a plain service that receives nothing.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
