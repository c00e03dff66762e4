/*
 * Tests the group waiting queue against a local server launched as a separate java process from
 * stubs/queue-server. join overwrites the Firebase instance token so each call acts as a different
 * member, fills in the group name and link on HomeActivity, and opens the WaitingQueueActivity it
 * starts. The first member only gets a success toast, while the second one's screen finishes,
 * opens the invite link and records one join. With the server stopped, a third join shows an error
 * toast and its screen stays open.
 */
package com.jalvenix.whatsbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.File;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WaitingQueueTest {

    static final String LINK = "https://chat.whatsapp.com/invite";

    // Joins "My Group" from Home as a member with its own token; returns the queue screen.
    WaitingQueueActivity join(String token) throws Exception {
        // The static token field is replaced by reflection so each join presents its own token.
        Field field = FirebaseInstanceId.class.getDeclaredField("token");
        field.setAccessible(true);
        field.set(null, token);
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        ((EditText) home.findViewById(R.id.et_group_name)).setText("My Group");
        ((EditText) home.findViewById(R.id.et_group_link)).setText(LINK);
        home.findViewById(R.id.btn_join_group).performClick();
        // Idling runs whatever the button posted before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(WaitingQueueActivity.class, intent).setup().get();
    }

    /**
     * Pumps the main looper between checks because results are posted there; the last check is
     * returned, so a success that comes right at the deadline still counts.
     */
    static boolean waitFor(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }

    @Test
    public void membersFillTheQueueAndTheLastJoins() throws Exception {
        // Server output and errors go to target/queue-server.log.
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/queue-server/QueueServer.java", "2").redirectErrorStream(true)
                .redirectOutput(new File("target/queue-server.log")).start();
        try {
            // Up to 30 seconds until a connection to port 3032 on localhost succeeds, meaning the
            // server is listening.
            assertTrue(waitFor(() -> {
                try (Socket socket = new Socket("127.0.0.1", 3032)) {
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }, 30000));

            WaitingQueueActivity first = join("member-one");
            // The first member gets only a success toast and stays on the queue screen.
            assertTrue(waitFor(() -> ShadowToast.getLatestToast() != null, 10000));
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Joined success"));
            assertFalse(first.isFinishing());
            assertNull(shadowOf(first).getNextStartedActivity());

            WaitingQueueActivity second = join("member-two");
            // The second member's screen finishes by itself and opens the link with ACTION_VIEW.
            assertTrue(waitFor(second::isFinishing, 10000));
            Intent open = shadowOf(second).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals(LINK, open.getDataString());
            assertEquals(1, MyUtil.getInt(second, "joined"));
        } finally {
            // Runs even when an assertion fails, so the server process is stopped and the later
            // down-server check finds no listener.
            server.destroy();
            server.waitFor();
        }

        // Server down: the screen stays, the failure is shown, and Share still starts a text share.
        int toasts = ShadowToast.shownToastCount();
        WaitingQueueActivity third = join("member-three");
        assertTrue(waitFor(() -> ShadowToast.shownToastCount() > toasts, 10000));
        // The failure toast starts with the users address for my_group, which comes from "My
        // Group".
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("https://queue-server.example:3032/users/my_group"));
        assertFalse(third.isFinishing());
        third.findViewById(R.id.share).performClick();
        assertEquals(Intent.ACTION_SEND, shadowOf(third).getNextStartedActivity().getAction());
    }
}
