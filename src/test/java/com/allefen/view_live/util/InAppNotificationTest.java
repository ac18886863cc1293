package com.allefen.view_live.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.allefen.core_copernico.model.notification.Notification;
import com.allefen.core_copernico.model.notification.NotificationData;
import com.allefen.view_live.R;
import com.allefen.view_live.view.ActivityMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InAppNotificationTest {

    /**
     * Kept from the collector: finalize shuts its Picasso down, which posts an unregister of a
     * receiver of this test's application onto the main looper of a later test.
     */
    private static final List<InAppNotification> SHOWN = new ArrayList<>();

    @Test
    public void athleteNotificationShowsItsBannerOnTheLiveScreenOnceTheAthleteLoads() throws Exception {
        ActivityMap map = Robolectric.buildActivity(ActivityMap.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityMap.class).putExtra(ActivityMap.EXTRA_RACE, "cop-demo-race")).setup().get();
        InAppNotification notification = new InAppNotification();
        SHOWN.add(notification);
        notification.showInAppNotification(new NotificationData("athlete", "cop-demo-race", "p101", null),
                new Notification("Lucas Moreno passed 5K"), new Intent(map, ActivityMap.class));
        for (int i = 0; i < 100 && map.findViewById(R.id.text_notification) == null; i++) settle();
        assertEquals("Lucas Moreno passed 5K", ((TextView) map.findViewById(R.id.text_notification)).getText().toString());
        assertEquals("See athlete", ((TextView) map.findViewById(R.id.button_notification)).getText().toString());

        map.findViewById(R.id.close_notification).performClick();
        settle();
        assertEquals(null, map.findViewById(R.id.text_notification));
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
