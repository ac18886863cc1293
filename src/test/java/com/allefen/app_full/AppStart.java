/*
 * Builds the launcher activity and then follows each activity it starts, up to five hops, settling
 * the main looper before each check. On the last screen reached it prints the texts of all visible
 * TextViews. It also lays the window out at 1080 by 1920 pixels and writes a PNG of it; native
 * graphics mode is what lets the draw produce real pixels.
 */
package com.allefen.app_full;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not part of the test run): starts the app from its launcher in
 * Robolectric, follows the screens it opens, prints the texts of the screen shown and writes its
 * screenshot to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // setup() takes the activity through create, start and resume, so anything it starts on
        // launch is already recorded.
        Activity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // The loop stops at the first screen that starts nothing more, or after five hops.
        for (int i = 0; i < 5; i++) {
            settle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) break;
            // The next activity's class is resolved from the component name in the recorded
            // intent, and the same intent is passed on as its extras.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
        }
        settle();
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName());
        printTexts(root);
        // Both specs are EXACTLY, so the window lays out at 1080 by 1920 pixels whatever its own
        // size is.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    /** Lets the main looper run what the screen posted, and answers from the server arrive. */
    private static void settle() throws InterruptedException {
        // Each of the 30 rounds advances the looper's clock by 100 ms to run due tasks, then
        // sleeps 100 ms of real time so that background work can post its results. That totals
        // about 3 s.
        for (int i = 0; i < 30; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    private static void printTexts(View view) {
        // An invisible view hides its whole subtree, so the children are not visited either.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
