package com.allefen.view_live.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allefen.app_full.LauncherActivity;
import com.allefen.app_full.service.AppFirebaseMessagingService;
import com.allefen.view_live.R;
import com.allefen.view_live.view.ActivityMap;
import com.allefen.view_selector.view.ActivityRaceHome;
import com.allefen.view_selector.view.ActivityRaceHome_;
import com.allefen.view_selector.view.widget.RaceHomeOption;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Push messages handed to the app's messaging service while Night Trail's live screen is open. */
@RunWith(RobolectricTestRunner.class)
public class InAppNotificationTest {

    /**
     * Kept from the collector: their InAppNotification's finalize shuts its Picasso down, which
     * posts an unregister of a receiver of this test's application onto the main looper of a later test.
     */
    private static final List<AppFirebaseMessagingService> SERVICES = new ArrayList<>();

    private ActivityMap map;

    @Before
    public void openNightTrailLiveScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent raceHomeIntent = shadowOf(launcher).getNextStartedActivity();
        ActivityRaceHome raceHome = Robolectric.buildActivity(ActivityRaceHome_.class,
                ActivityRaceHome_.intent(launcher).raceId("live-race").raceSlug("live-race").get()).setup().get();
        for (int i = 0; i < 100 && raceHome.findViewById(com.allefen.view_selector.R.id.progressBar).getVisibility() == View.VISIBLE; i++) settle();
        settle();
        LinearLayout items = raceHome.findViewById(com.allefen.view_selector.R.id.itemsLayout);
        String liveTitle = raceHome.getString(com.allefen.view_selector.R.string.vs_home_live_title);
        for (int i = 0; i < items.getChildCount(); i++) {
            RaceHomeOption option = (RaceHomeOption) items.getChildAt(i);
            if (liveTitle.equals(((TextView) option.getChildAt(0)).getText().toString())) option.performClick();
        }
        settle();
        shadowOf(launcher).receiveResult(raceHomeIntent, Activity.RESULT_OK, shadowOf(raceHome).getResultIntent());
        map = Robolectric.buildActivity(ActivityMap.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        settle();
    }

    @Test
    public void splitMessageShowsTheBannerAndMoreInfoOpensTheLiveScreen() throws Exception {
        send("split", "cop-live-race", "link", null);
        assertBanner("Sara Nieto passed 10K", "See split");
        Intent target = moreInfo();
        assertEquals(ActivityMap.class.getName(), target.getComponent().getClassName());
        assertEquals("cop-live-race", target.getStringExtra(ActivityMap.EXTRA_RACE));
    }

    @Test
    public void linkMessageShowsTheBannerAndMoreInfoOpensItsUrl() throws Exception {
        send("link", "cop-live-race", "link", "https://media.example/sandbox/night-trail/news");
        assertBanner("Sara Nieto passed 10K", "Open");
        Intent target = moreInfo();
        assertEquals(Intent.ACTION_VIEW, target.getAction());
        assertEquals("https://media.example/sandbox/night-trail/news", target.getDataString());
    }

    /** Another race's message, or any message while the app is in the background, is a system notification. */
    @Test
    public void messageOfAnotherRaceOrInTheBackgroundPostsASystemNotification() throws Exception {
        send("split", "cop-demo-race", "link", null);
        List<android.app.Notification> posted = postedNotifications();
        assertEquals(1, posted.size());
        assertEquals("Sara Nieto passed 10K", shadowOf(posted.get(0)).getContentTitle().toString());
        assertEquals("Night Trail news", shadowOf(posted.get(0)).getContentText().toString());
        Intent target = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(ActivityMap.class.getName(), target.getComponent().getClassName());
        assertEquals("cop-demo-race", target.getStringExtra(ActivityMap.EXTRA_RACE));

        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(
                map.getPackageName(), 1, new String[] {map.getPackageName()});
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) map.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(background));
        send("link", "cop-live-race", "link", "https://media.example/sandbox/night-trail/news");
        posted = postedNotifications();
        assertEquals(2, posted.size());
        assertEquals(null, map.findViewById(R.id.text_notification));
        target = shadowOf(posted.get(1).contentIntent).getSavedIntent();
        assertEquals("https://media.example/sandbox/night-trail/news", target.getDataString());
    }

    /** Hands the service a message as Firebase delivers one: its data only. */
    private void send(String type, String race, String key, String value) throws Exception {
        AppFirebaseMessagingService service = Robolectric.buildService(AppFirebaseMessagingService.class).create().get();
        SERVICES.add(service);
        RemoteMessage.Builder message = new RemoteMessage.Builder("app").addData("type", type).addData("race", race)
                .addData("title", "Sara Nieto passed 10K").addData("body", "Night Trail news");
        if (value != null) message.addData(key, value);
        service.onMessageReceived(message.build());
        settle();
    }

    private void assertBanner(String title, String label) throws Exception {
        for (int i = 0; i < 100 && map.findViewById(R.id.text_notification) == null; i++) settle();
        assertEquals(title, ((TextView) map.findViewById(R.id.text_notification)).getText().toString());
        assertEquals(label, ((TextView) map.findViewById(R.id.button_notification)).getText().toString());
    }

    /** Taps "more info": the banner closes and its target is started. */
    private Intent moreInfo() throws Exception {
        map.findViewById(R.id.button_notification).performClick();
        settle();
        assertEquals(null, map.findViewById(R.id.text_notification));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private List<android.app.Notification> postedNotifications() {
        return shadowOf((NotificationManager) map.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
