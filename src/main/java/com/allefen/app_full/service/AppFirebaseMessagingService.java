/*
 * Handles push data messages: the data map becomes a Notification (title and body) and a
 * NotificationData via Gson, the message type picks the screen to open, and the message is shown
 * either as a system notification or as the live module's in-app banner. LAST_TOKEN is a static
 * written by onNewToken and read by the analytics adapters as the device token. lastNotificationId
 * is a static counter that gives each system notification its own id, so earlier notifications are
 * not replaced.
 */
package com.allefen.app_full.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.allefen.app_full.R;
import com.allefen.core_copernico.model.notification.Notification;
import com.allefen.core_copernico.model.notification.NotificationData;
import com.allefen.view_commons.view.ActivityTakePhotoCamera_;
import com.allefen.view_live.util.AppUtils;
import com.allefen.view_live.util.InAppNotification;
import com.allefen.view_live.view.ActivityAthleteDetail;
import com.allefen.view_live.view.ActivityMap;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.util.Map;

/**
 * The app's push messaging service; LAST_TOKEN is the latest messaging token of this device. A
 * message (data: title, body and the fields of NotificationData) shows the in-app banner while the
 * live screen of its race is shown, and a system notification otherwise; both open its target.
 */
public class AppFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Null until the first onNewToken call; the analytics adapters return "" in that case.
     */
    public static String LAST_TOKEN;

    /**
     * On API 26 and above this channel is created before each notify, since notifications there
     * need a channel.
     */
    private static final String CHANNEL_ID = "race_notifications";

    /**
     * Static, so the count carries across service instances in the same process; it starts at 0,
     * so the first id is 1.
     */
    private static int lastNotificationId;

    private final Gson gson = new Gson();

    private InAppNotification inAppNotification;

    @Override
    public void onCreate() {
        super.onCreate();
        // Built in onCreate, which runs before any onMessageReceived call that uses it.
        inAppNotification = new InAppNotification();
    }

    @Override
    public void onNewToken(String token) {
        LAST_TOKEN = token;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        Notification notification = new Notification(data.get("title"), data.get("body"));
        // The data map goes through a JSON tree, so each data key that matches a NotificationData
        // field fills that field.
        NotificationData notificationData = gson.fromJson(gson.toJsonTree(data), NotificationData.class);
        Intent intent = target(notificationData);
        // The system notification is used when AppUtils reports the app in background for this
        // race, or when ActivityMap.activity holds no instance; otherwise the in-app banner is
        // shown.
        if (AppUtils.isAppIsInBackground(this, notificationData.getRace()) || ActivityMap.activity == null) {
            showSystemNotification(notification, intent);
        } else {
            inAppNotification.showInAppNotification(notificationData, notification, intent);
        }
    }

    /**
     * The screen the message opens: the athlete's live detail, the link, the photo camera, or the
     * race's live screen.
     */
    private Intent target(NotificationData data) {
        // A null type becomes "", because a switch on a null String throws; "" falls to the
        // default live screen.
        switch (data.getType() == null ? "" : data.getType()) {
            case "athlete":
                return new Intent(this, ActivityAthleteDetail.class)
                        .putExtra(ActivityAthleteDetail.EXTRA_RACE, data.getRace())
                        .putExtra(ActivityAthleteDetail.EXTRA_ATHLETE, data.getAthlete());
            case "link":
                return new Intent(Intent.ACTION_VIEW, Uri.parse(data.getLink()));
            case "upload_photo":
                // The camera intent also receives the type itself, which here is always
                // "upload_photo".
                return ActivityTakePhotoCamera_.intent(this).race(data.getRace()).type(data.getType())
                        .hashtag(data.getHashtag()).owner(data.getOwner()).comment(data.getComment()).get();
            default:
                // Any other or missing type opens the race's live screen.
                return new Intent(this, ActivityMap.class).putExtra(ActivityMap.EXTRA_RACE, data.getRace());
        }
    }

    private void showSystemNotification(Notification notification, Intent intent) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The intent is started from a notification, outside any existing task, so it gets
        // NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // This id is both the notification id and the PendingIntent request code. Intents that
        // differ only in extras count as equal, so a shared code would let FLAG_UPDATE_CURRENT
        // overwrite the extras of an earlier notification; ids 1, 2, 3 and so on keep each target
        // separate.
        int id = ++lastNotificationId;
        // FLAG_IMMUTABLE is required for PendingIntents from API 31.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Auto-cancel removes the notification once it is tapped.
        manager.notify(id, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher_notif)
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getBody())
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build());
    }
}
