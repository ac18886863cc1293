/*
 * Delivers data-only push messages to the app's messaging service while a live race screen is
 * open, and checks whether each one becomes an in-app banner on that screen or a system
 * notification, and what its banner button or notification intent starts. Before each test the
 * live screen is opened, and the banner views are looked up on that activity. send builds the
 * message, calls onMessageReceived and then settles the main looper. assertBanner polls until the
 * banner view appears. moreInfo taps the banner and reads the activity it started. The lifecycle
 * helpers pause, resume and destroy screens in the order a device does, because which screen is
 * resumed decides between banner and notification.
 */
package com.allefen.view_live.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.allefen.app_full.LauncherLiveTest;
import com.allefen.app_full.service.AppFirebaseMessagingService;
import com.allefen.view_live.R;
import com.allefen.view_live.view.ActivityAthleteDetail;
import com.allefen.view_live.view.ActivityMap;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Push messages handed to the app's messaging service while Night Trail's live screen is open. */
@RunWith(RobolectricTestRunner.class)
public class InAppNotificationTest {

    /**
     * Kept from the collector: their InAppNotification's finalize shuts its Picasso down, which
     * posts an unregister of a receiver of this test's application onto the main looper of a later test.
     */
    private static final List<AppFirebaseMessagingService> SERVICES = new ArrayList<>();

    /**
     * Controller of the live screen, used to pause, resume or destroy it between messages.
     */
    private ActivityController<ActivityMap> liveScreen;
    /**
     * The live screen's activity, where every banner view is looked up.
     */
    private ActivityMap map;

    @Before
    public void openNightTrailLiveScreen() throws Exception {
        // The screen shows the race keyed "cop-live-race", so messages for that race can become
        // banners.
        liveScreen = LauncherLiveTest.liveScreen();
        map = liveScreen.get();
    }

    @Test
    public void splitMessageShowsTheBannerAndMoreInfoOpensTheLiveScreen() throws Exception {
        // The extra athlete pair does not change a split's target: the button still opens the live
        // screen with the race extra.
        send("split", "cop-live-race", "athlete", "n304");
        assertBanner("Clara Molina passed 6K", "See split");
        Intent target = moreInfo();
        // The started intent comes from the application's record, because moreInfo reads it there.
        assertEquals(ActivityMap.class.getName(), target.getComponent().getClassName());
        assertEquals("cop-live-race", target.getStringExtra(ActivityMap.EXTRA_RACE));
    }

    @Test
    public void linkMessageShowsTheBannerAndMoreInfoOpensItsUrl() throws Exception {
        // A link message carries its address under the "link" key, and the button opens it as a
        // view action.
        send("link", "cop-live-race", "link", "https://media.example/sandbox/night-trail/news");
        assertBanner("Clara Molina passed 6K", "Open");
        Intent target = moreInfo();
        assertEquals(Intent.ACTION_VIEW, target.getAction());
        assertEquals("https://media.example/sandbox/night-trail/news", target.getDataString());
    }

    /**
     * Native graphics mode makes the avatar and the window really draw, so their pixels can be
     * read.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void athleteMessageShowsTheBannerWithTheAthletesAvatarAndMoreInfoOpensItsDetail() throws Exception {
        send("athlete", "cop-live-race", "athlete", "n304");
        assertBanner("Clara Molina passed 6K", "See athlete");
        Bitmap avatar = ((BitmapDrawable) ((ImageView) map.findViewById(R.id.image_notification)).getDrawable()).getBitmap();
        int[] pixels = new int[avatar.getWidth() * avatar.getHeight()];
        avatar.getPixels(pixels, 0, avatar.getWidth(), 0, 0, avatar.getWidth(), avatar.getHeight());
        // At least one pixel that is not fully transparent shows that the avatar bitmap holds a
        // loaded image, not an empty one.
        assertTrue(Arrays.stream(pixels).anyMatch(pixel -> Color.alpha(pixel) != 0));
        // The banner as shown, to see that the dorsal reads on it.
        View window = map.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        // The PNG is only written for inspection; no assertion reads it back.
        try (FileOutputStream out = new FileOutputStream("target/banner-athlete.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent target = moreInfo();
        // An athlete message targets the athlete detail, carrying both the athlete key and the
        // race.
        assertEquals(ActivityAthleteDetail.class.getName(), target.getComponent().getClassName());
        assertEquals("n304", target.getStringExtra(ActivityAthleteDetail.EXTRA_ATHLETE));
        assertEquals("cop-live-race", target.getStringExtra(ActivityAthleteDetail.EXTRA_RACE));
    }

    @Test
    public void messageWithoutATypeShowsTheBannerAndMoreInfoOpensTheLiveScreen() throws Exception {
        // A null type and no extra pairs: the banner button gets an empty label, and the target
        // falls back to the live screen.
        send(null, "cop-live-race");
        assertBanner("Clara Molina passed 6K", "");
        assertEquals(ActivityMap.class.getName(), moreInfo().getComponent().getClassName());
    }

    /** A later message to the same messaging service starts no more image loader threads. */
    @Test
    public void laterMessagesToTheServiceStartNoNewImageLoaderThreads() throws Exception {
        // One service instance is kept for both sends, so the thread count compares the first
        // message with a later one on the same instance.
        AppFirebaseMessagingService service = Robolectric.buildService(AppFirebaseMessagingService.class).create().get();
        SERVICES.add(service);
        send(service, "split", "cop-live-race");
        assertBanner("Clara Molina passed 6K", "See split");
        // The first banner is closed so that the second message has to show a banner of its own.
        map.findViewById(R.id.close_notification).performClick();
        // Dispatcher threads are counted after the first message, so the loader that message
        // started is already part of the baseline.
        long threads = dispatchers();
        send(service, "split", "cop-live-race");
        assertBanner("Clara Molina passed 6K", "See split");
        map.findViewById(R.id.close_notification).performClick();
        assertEquals(threads, dispatchers());
    }

    @Test
    public void photoMessageShowsTheBannerOnceThePhotoLoads() throws Exception {
        // assertBanner's polling gives the photo time to load before the banner is expected.
        send("photo", "cop-live-race", "photo", "304");
        assertBanner("Clara Molina passed 6K", "See photo");
        assertEquals(ActivityMap.class.getName(), moreInfo().getComponent().getClassName());
    }

    /** Another race's message, or any message while the app is in the background, is a system notification. */
    @Test
    public void messageOfAnotherRaceOrInTheBackgroundPostsASystemNotification() throws Exception {
        // The race key differs from the open screen's, so no banner is shown and exactly one
        // notification is posted.
        send("split", "cop-demo-race", "athlete", "p106");
        List<android.app.Notification> posted = postedNotifications();
        assertEquals(1, posted.size());
        assertEquals("Clara Molina passed 6K", shadowOf(posted.get(0)).getContentTitle().toString());
        assertEquals("Night Trail news", shadowOf(posted.get(0)).getContentText().toString());
        // The notification's pending intent is unwrapped to the intent it would start.
        Intent target = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(ActivityMap.class.getName(), target.getComponent().getClassName());
        assertEquals("cop-demo-race", target.getStringExtra(ActivityMap.EXTRA_RACE));

        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(
                map.getPackageName(), 1, new String[] {map.getPackageName()});
        // A cached importance makes the app's only process look like it is in the background, so
        // even a message for the open race posts a notification.
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) map.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(background));
        send("link", "cop-live-race", "link", "https://media.example/sandbox/night-trail/news");
        posted = postedNotifications();
        assertEquals(2, posted.size());
        // A missing banner text view means no banner was shown for the second message.
        assertEquals(null, map.findViewById(R.id.text_notification));
        target = shadowOf(posted.get(1).contentIntent).getSavedIntent();
        assertEquals("https://media.example/sandbox/night-trail/news", target.getDataString());
    }

    /**
     * With the live screen open a message is a banner, also once an athlete detail its banner opened
     * has closed; after the live screen has closed (and after a detail its notification opened has
     * closed) a message is a system notification that opens its target.
     */
    @Test
    public void messageAfterTheLiveScreenClosedPostsASystemNotification() throws Exception {
        send("athlete", "cop-live-race", "athlete", "n304");
        assertBanner("Clara Molina passed 6K", "See athlete");
        // The detail is built from the banner's intent and then closed; the live screen, still
        // open beneath it, keeps showing banners afterwards.
        close(Robolectric.buildActivity(ActivityAthleteDetail.class, moreInfo()).setup());
        send("split", "cop-live-race", "athlete", "n304");
        assertBanner("Clara Molina passed 6K", "See split");
        map.findViewById(R.id.close_notification).performClick();
        // Once the live screen is destroyed, later messages turn into notifications.
        close(liveScreen);
        send("athlete", "cop-live-race", "athlete", "n304");
        // Index 0 works because every earlier message in this test became a banner.
        Intent detail = shadowOf(postedNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals("n304", detail.getStringExtra(ActivityAthleteDetail.EXTRA_ATHLETE));
        // Closing a detail that a notification opened does not bring banners back, so the next
        // split is the second notification.
        close(Robolectric.buildActivity(ActivityAthleteDetail.class, detail).setup());
        send("split", "cop-live-race", "athlete", "n304");
        assertEquals(2, postedNotifications().size());
        Intent target = shadowOf(postedNotifications().get(1).contentIntent).getSavedIntent();
        assertEquals(ActivityMap.class.getName(), target.getComponent().getClassName());
        assertEquals("cop-live-race", target.getStringExtra(ActivityMap.EXTRA_RACE));
    }

    /**
     * While a detail is shown over the live screen (from its row, or from a notification) a message
     * is a system notification; the live screen shown again, also after Spring Run's live screen
     * opened over it has closed, opens its rows' details and shows the banner.
     */
    @Test
    public void messageWhileADetailIsShownPostsANotificationAndTheLiveScreenShownAgainTakesItsRaceBack() throws Exception {
        // openRow leaves the live screen paused under the detail, so the next message posts a
        // notification.
        ActivityController<ActivityAthleteDetail> row = openRow("303  Ruben Prieto");
        send("athlete", "cop-live-race", "athlete", "n304");
        Intent detail = shadowOf(postedNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals("n304", detail.getStringExtra(ActivityAthleteDetail.EXTRA_ATHLETE));
        ActivityController<ActivityAthleteDetail> notified = Robolectric.buildActivity(ActivityAthleteDetail.class, detail).setup();
        send("split", "cop-live-race", "athlete", "n304");
        // A split posted while a detail is shown still targets the live screen.
        assertEquals(ActivityMap.class.getName(), shadowOf(postedNotifications().get(1).contentIntent).getSavedIntent().getComponent().getClassName());
        close(notified);
        // Resuming the live screen before the detail is destroyed brings the banners back.
        backTo(row);
        send("split", "cop-live-race", "athlete", "n304");
        assertBanner("Clara Molina passed 6K", "See split");
        map.findViewById(R.id.close_notification).performClick();

        // Message for another race; its notification, the third one posted, opens a second live
        // screen for that race.
        send("split", "cop-ended-race", "athlete", "p106");
        // The original screen is paused as the second live screen opens over it.
        liveScreen.pause();
        ActivityController<ActivityMap> springRun = Robolectric.buildActivity(ActivityMap.class,
                shadowOf(postedNotifications().get(2).contentIntent).getSavedIntent()).setup();
        // Destroys the second screen and resumes the original one.
        backTo(springRun);
        ActivityController<ActivityAthleteDetail> ruben = openRow("303  Ruben Prieto");
        TableLayout table = ruben.get().findViewById(R.id.table);
        // The detail loads its times asynchronously: up to 100 settles until the first times row
        // shows the expected official time.
        for (int i = 0; i < 100 && !texts(table).contains("00:05:52"); i++) settle();
        // The row's interval and time come from the original screen's race, not the race of the
        // screen that was closed.
        assertEquals(List.of("1K", "00:05:52"), texts(table).subList(0, 2));
        backTo(ruben);
        send("split", "cop-live-race", "athlete", "n304");
        assertBanner("Clara Molina passed 6K", "See split");
        map.findViewById(R.id.close_notification).performClick();
    }

    /** Taps the live screen's row, which hides it under the athlete's detail. */
    private ActivityController<ActivityAthleteDetail> openRow(String row) throws Exception {
        LinearLayout athletes = map.findViewById(R.id.athletes);
        for (int i = 0; i < athletes.getChildCount(); i++) {
            if (((TextView) athletes.getChildAt(i)).getText().toString().equals(row)) athletes.getChildAt(i).performClick();
        }
        // Pausing the live screen before the detail starts matches a device, where the screen
        // underneath stops being the resumed one.
        liveScreen.pause();
        // The intent the row click started is used to build and set up the detail.
        return Robolectric.buildActivity(ActivityAthleteDetail.class, shadowOf(map).getNextStartedActivity()).setup();
    }

    /** Closes the screen over the live screen as a device does: the live screen resumes before it is destroyed. */
    private void backTo(ActivityController<?> screen) throws Exception {
        // Settling before and after lets pending main-looper work run while each screen is still
        // in the expected state.
        settle();
        screen.pause();
        liveScreen.resume();
        screen.stop().destroy();
        settle();
    }

    /** The texts of the table's first row of times. */
    private static List<String> texts(TableLayout table) {
        List<String> texts = new ArrayList<>();
        // Row 0 is the header and row 1 is the first row of times. While only the header exists,
        // the table's own children are scanned instead of reading a row that is not there, so a
        // polling caller keeps waiting.
        ViewGroup row = table.getChildCount() > 1 ? (ViewGroup) table.getChildAt(1) : table;
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof TextView) texts.add(((TextView) row.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /**
     * Unlike backTo, nothing is resumed, so this models a screen closing with no live screen
     * brought back to the front.
     */
    private static void close(ActivityController<?> screen) throws Exception {
        settle();
        screen.pause().stop().destroy();
        settle();
    }

    /** Hands the app's messaging service a message as Firebase delivers one: its data only (pairs of keys and values). */
    public static void send(String type, String race, String... data) throws Exception {
        // A fresh service per message; only the overload that takes a service can reuse one.
        AppFirebaseMessagingService service = Robolectric.buildService(AppFirebaseMessagingService.class).create().get();
        SERVICES.add(service);
        send(service, type, race, data);
    }

    private static void send(AppFirebaseMessagingService service, String type, String race, String... data) throws Exception {
        // Every message carries the same title and body, so the tests can assert on them whatever
        // the type.
        RemoteMessage.Builder message = new RemoteMessage.Builder("app").addData("type", type).addData("race", race)
                .addData("title", "Clara Molina passed 6K").addData("body", "Night Trail news");
        // The extra arguments are read as key and value pairs, so their count must be even:
        // ("athlete", "n304") adds one entry, while an odd count fails at data[i + 1].
        for (int i = 0; i < data.length; i += 2) message.addData(data[i], data[i + 1]);
        service.onMessageReceived(message.build());
        // Handling continues on the main looper, so it is settled before any assertion looks at
        // the screen or the notifications.
        settle();
    }

    private void assertBanner(String title, String label) throws Exception {
        // Polls for at most 100 settles, which is 50 s of looper time and about 20 s of real
        // sleep.
        for (int i = 0; i < 100 && map.findViewById(R.id.text_notification) == null; i++) settle();
        assertEquals(title, ((TextView) map.findViewById(R.id.text_notification)).getText().toString());
        assertEquals(label, ((TextView) map.findViewById(R.id.button_notification)).getText().toString());
    }

    /** Taps "more info": the banner closes and its target is started. */
    private Intent moreInfo() throws Exception {
        map.findViewById(R.id.button_notification).performClick();
        settle();
        // The banner must be gone before the target is read, so closing it is checked as well.
        assertEquals(null, map.findViewById(R.id.text_notification));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The image loaders' dispatcher threads running. */
    private static long dispatchers() {
        // Counts the live dispatcher threads in the whole JVM by name, so threads left over from
        // earlier tests count too.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("Picasso-Dispatcher")).count();
    }

    public static List<android.app.Notification> postedNotifications() {
        // Every notification the app has posted during this test, read from the shadowed
        // notification service.
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Each round advances the main looper by 50 ms and then sleeps 20 ms of real time, so
     * background threads can post their results before the next round runs them. Ten rounds make
     * 500 ms of looper time and 200 ms of real time.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
