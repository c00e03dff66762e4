/*
 * Posts or removes a single status notification that reports whether an app is safe. The message
 * comes from isSafe and level: level 2 gets the "vulnerable" text and any other unsafe level gets
 * the "risky permissions" text. Tapping the notification opens Splash and dismisses it. Every post
 * uses the same tag and id, so each new notification replaces the previous one, and cancel removes
 * it.
 */
package com.jalvenix.whatsbox;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

public class SafeNotification {
    private static final String NOTIFICATION_TAG = "Safe";

    public static void notify(final Context context, String appName, Bitmap appIcon, boolean isSafe, int level) {
        String content = null;
        if (isSafe)
            content = appName + " is safe to use.";
        else {
            if (level == 2)
                content = appName + " is vulnerable to your security. Please scan you device.";
            else
                content = appName + " has some risky permissions. Please scan you device to know more.";
        }
        // setNumber(level) shows the level as the notification count, and FLAG_UPDATE_CURRENT
        // reuses any existing pending intent for Splash with request code 0.
        final NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context)
                        .setDefaults(Notification.DEFAULT_VIBRATE)
                        .setSmallIcon(R.drawable.ic_stat_safe)
                        .setContentTitle(appName)
                        .setContentText(content)
                        .setPriority(Notification.PRIORITY_DEFAULT)
                        .setLargeIcon(appIcon)
                        .setTicker(content)
                        .setNumber(level)
                        .setContentIntent(
                                PendingIntent.getActivity(
                                        context,
                                        0, new Intent(context, Splash.class),
                                        PendingIntent.FLAG_UPDATE_CURRENT))
                        .setAutoCancel(true);
        notify(context, builder.build());
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private static void notify(final Context context, final Notification notification) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Both branches here and in cancel derive the same identity from NOTIFICATION_TAG, so
        // cancel always targets what notify posted on that API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            nm.notify(NOTIFICATION_TAG, 0, notification);
        } else {
            nm.notify(NOTIFICATION_TAG.hashCode(), notification);
        }
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public static void cancel(final Context context) {
        final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            nm.cancel(NOTIFICATION_TAG, 0);
        } else {
            nm.cancel(NOTIFICATION_TAG.hashCode());
        }
    }
}
