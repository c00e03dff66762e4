/*
 * Exercises the app's notification helpers under Robolectric. Each test posts through a helper's
 * static notify, finds the result in the shadow NotificationManager by tag, checks the intent a
 * tap or action would launch, and then cancels it. Helpers post at id 0 under their own tag. The
 * text notification also stores a record through SharedPreferenceHelper and starts DialogActivity,
 * whose OK and Cancel paths are driven through the latest AlertDialog.
 */
package com.jalvenix.whatsbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.jalvenix.whatsbox.activity.DialogActivity;
import com.jalvenix.whatsbox.groupchat.SharedPreferenceHelper;
import com.jalvenix.whatsbox.model.ModelNotification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private Application app;
    /**
     * Shadow of the application's NotificationManager, taken afresh in setUp; posted and
     * assertOnlyOtherLeft read it.
     */
    private ShadowNotificationManager nm;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        nm = shadowOf(manager);
        // A bystander tagged "Other" at id 0, so after a helper's cancel nm.size() must still be
        // 1, showing cancel removed only that helper's tag.
        manager.notify("Other", 0, new Notification());
    }

    private Notification posted(String tag) {
        // Returns null when no notification with this tag is showing.
        return nm.getNotification(tag, 0);
    }

    private static Intent tapped(PendingIntent intent) {
        // The Intent wrapped by a PendingIntent, which is what the system would launch on tap.
        return shadowOf(intent).getSavedIntent();
    }

    private void assertOnlyOtherLeft(String tag) {
        assertNull(posted(tag));
        assertEquals(1, nm.size());
    }

    @Test
    public void textNotificationStoresUnseenAndOpensDialog() {
        TextNotification.notify(app, "Hello", "https://example.com/news", 1);
        assertEquals(HomeActivity.class.getName(), tapped(posted("Text").contentIntent).getComponent().getClassName());
        // notify also saves the notification under STORE_NOTY and leaves it unseen until
        // DialogActivity handles a button.
        ModelNotification stored = SharedPreferenceHelper.getInstance(app).getNotification(SharedPreferenceHelper.STORE_NOTY);
        assertEquals("Hello", stored.getTitle());
        assertEquals("https://example.com/news", stored.getDeepLink());
        assertFalse(stored.isSeen());
        // Besides posting, notify starts DialogActivity at once, while tapping the notification
        // goes to HomeActivity.
        assertEquals(DialogActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        TextNotification.cancel(app);
        assertOnlyOtherLeft("Text");
    }

    @Test
    public void updateNotificationLinkFollowsWords() {
        // A message containing Beta gets the testing link even though it also says tools, so Beta
        // wins over tools; "betas" and "toolset" get the market fallback, so partial words do not
        // count.
        UpdateNotification.notify(app, "Try the Beta and the tools", 1);
        assertEquals("https://play.google.com/apps/testing/com.whatsapp", tapped(posted("Update").contentIntent).getDataString());
        UpdateNotification.notify(app, "New tools.", 1);
        assertEquals("http://www.toolhub.example/toolsnotify", tapped(posted("Update").contentIntent).getDataString());
        UpdateNotification.notify(app, "betas and toolset", 1);
        assertEquals("market://details?id=com.whatsapp", tapped(posted("Update").contentIntent).getDataString());
        UpdateNotification.cancel(app);
        assertOnlyOtherLeft("Update");
    }

    @Test
    public void safeNotificationTextFollowsSafetyAndLevel() {
        // When the boolean is true the all-clear text is used; when it is false, 2 gives the
        // vulnerable wording and 1 the risky-permissions wording.
        SafeNotification.notify(app, "Foo", null, true, 2);
        assertEquals("Foo is safe to use.", text(posted("Safe")));
        SafeNotification.notify(app, "Foo", null, false, 2);
        assertTrue(text(posted("Safe")).startsWith("Foo is vulnerable"));
        SafeNotification.notify(app, "Foo", null, false, 1);
        assertTrue(text(posted("Safe")).startsWith("Foo has some risky permissions"));
        assertEquals(Splash.class.getName(), tapped(posted("Safe").contentIntent).getComponent().getClassName());
        SafeNotification.cancel(app);
        assertOnlyOtherLeft("Safe");
    }

    private static String text(Notification n) {
        // toString flattens a styled CharSequence; this throws NullPointerException if no content
        // text was set.
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void joinGroupActionLeadsToSplashWithLink() {
        JoinGroupNotification.notify(app, "Fans", "https://chat.whatsapp.com/abc", 1);
        Notification n = posted("Group");
        // The first action button, not the content tap, carries the link to Splash together with
        // NOTIFY set to true.
        Intent join = tapped(n.actions[0].actionIntent);
        assertEquals(Splash.class.getName(), join.getComponent().getClassName());
        assertEquals("https://chat.whatsapp.com/abc", join.getStringExtra("link"));
        assertTrue(join.getBooleanExtra("NOTIFY", false));
        JoinGroupNotification.cancel(app);
        assertOnlyOtherLeft("Group");
    }

    @Test
    public void dialogOpensLinkOnOkAndIsShownOnce() {
        // Started without the intent notify sends, DialogActivity finishes straight away.
        assertTrue(Robolectric.buildActivity(DialogActivity.class).setup().get().isFinishing());

        TextNotification.notify(app, "Join us", "https://example.com/g", 1);
        DialogActivity activity = Robolectric.buildActivity(DialogActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/g", opened.getDataString());
        assertTrue(activity.isFinishing());
        // OK opens the stored deep link with ACTION_VIEW, finishes the activity, and marks the
        // stored notification seen.
        assertTrue(SharedPreferenceHelper.getInstance(app).isLastNotificationSeen(SharedPreferenceHelper.STORE_NOTY));

        TextNotification.notify(app, "Join us", "https://example.com/g", 1);
        activity = Robolectric.buildActivity(DialogActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Cancel also marks it seen but starts nothing.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
        assertTrue(SharedPreferenceHelper.getInstance(app).isLastNotificationSeen(SharedPreferenceHelper.STORE_NOTY));

        // A launch with no new notification adds no dialog, so the latest one is still the dialog
        // closed with Cancel.
        Robolectric.buildActivity(DialogActivity.class).setup();
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }
}
