/*
 * Drives the foreground-app watcher service with fake usage events and checks when it launches the
 * pin screen for the com.whatsapp package. bringToFront adds a foreground event, moves the main
 * looper one second ahead so a check runs, and returns whatever activity was started.
 * whatsapp_lock must be true before the service starts, and turning it off makes the service stop
 * itself on a later check.
 */
package com.jalvenix.whatsbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class Ozon_AppCheckerServiceTest {

    Application app = RuntimeEnvironment.getApplication();
    ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));
    /**
     * Added to each event time so that events added within the same millisecond still keep their
     * order.
     */
    int step;

    // Moves the app to the foreground (real clock, as the service reads it) and lets a check run.
    Intent bringToFront(String pkg) {
        usage.addEvent(pkg, System.currentTimeMillis() - 1000 + step++, UsageEvents.Event.MOVE_TO_FOREGROUND);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void asksPinWhenWhatsAppComesFromAnotherApp() {
        MyUtil.saveBoolean(app, "whatsapp_lock", true);
        Ozon_AppCheckerService service = Robolectric.buildService(Ozon_AppCheckerService.class)
                .create().startCommand(0, 1).get();

        Intent pin = bringToFront("com.whatsapp");
        assertEquals(MainPinActivity.class.getName(), pin.getComponent().getClassName());
        assertEquals("whatsapp", pin.getStringExtra("open"));
        assertTrue((pin.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Three more seconds with no new event start nothing, so the prompt comes once per arrival
        // rather than on every check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(app).getNextStartedActivity());
        // Moving to another app starts nothing, and coming back from it prompts again.
        assertNull(bringToFront("com.android.chrome"));
        assertEquals("whatsapp", bringToFront("com.whatsapp").getStringExtra("open"));
        // The pin screen in between, then back to WhatsApp after the right pin.
        assertNull(bringToFront(app.getPackageName()));
        assertNull(bringToFront("com.whatsapp"));

        // The next check sees the preference off, and the service stops itself.
        MyUtil.saveBoolean(app, "whatsapp_lock", false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
