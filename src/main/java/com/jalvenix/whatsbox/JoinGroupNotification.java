/*
 * Posts or cancels one notification saying a named group is ready to join. Tapping it and pressing
 * its join action both open Splash with the link and a NOTIFY flag as extras. It is always posted
 * under tag "Group" and id 0, so each new call replaces the previous notification, and cancel
 * removes it. From Android O on, the builder is bound to ANDROID_CHANNEL_ID, and the system shows
 * the notification only if a channel with that id exists.
 */
package com.jalvenix.whatsbox;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

public class JoinGroupNotification {

    /**
     * Channel id used on API 26 and later; it must match a channel registered with the
     * NotificationManager for the notification to appear.
     */
    public static final String ANDROID_CHANNEL_ID = "com.whatsBox.tools.ANDROID";
    private static final String NOTIFICATION_TAG = "Group";

    public static void notify(final Context context, String groupName, String link, int number) {
        final Resources res = context.getResources();
        // Decoded on every call to serve as the large icon.
        final Bitmap picture = BitmapFactory.decodeResource(res, R.drawable.whatsapp);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Both PendingIntents use request code 0 and FLAG_UPDATE_CURRENT, and their intents
            // differ only in extras. They therefore resolve to the same PendingIntent, and a later
            // call overwrites the link carried by an earlier notification. Auto-cancel dismisses
            // the notification on tap, and the number is shown as its count.
            final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, ANDROID_CHANNEL_ID)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setSmallIcon(R.drawable.ic_stat_group)
                    .setContentTitle(groupName + " Ready")
                    .setContentText("Hello your group " + groupName + " is ready to join. PLease click join button below.")
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setLargeIcon(picture)
                    .setTicker("")
                    .setNumber(number)
                    .setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, Splash.class).putExtra("link", link).putExtra("NOTIFY", true), PendingIntent.FLAG_UPDATE_CURRENT))
                    .addAction(R.drawable.ic_action_stat_share, res.getString(R.string.action_join), PendingIntent.getActivity(context, 0, new Intent(context, Splash.class).putExtra("link", link).putExtra("NOTIFY", true), PendingIntent.FLAG_UPDATE_CURRENT)).setAutoCancel(true);

            notify(context, builder.build());
        } else {
            // The pre-O branch uses the builder without a channel; title, text, icons and both
            // intents are the same as in the branch above.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setSmallIcon(R.drawable.ic_stat_group)
                    .setContentTitle(groupName + " Ready")
                    .setContentText("Hello your group " + groupName + " is ready to join. PLease click join button below.")
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setLargeIcon(picture)
                    .setTicker("")
                    .setNumber(number)
                    .setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, Splash.class).putExtra("link", link).putExtra("NOTIFY", true), PendingIntent.FLAG_UPDATE_CURRENT))
                    .addAction(R.drawable.ic_action_stat_share, res.getString(R.string.action_join), PendingIntent.getActivity(context, 0, new Intent(context, Splash.class).putExtra("link", link).putExtra("NOTIFY", true), PendingIntent.FLAG_UPDATE_CURRENT)).setAutoCancel(true);

            notify(context, builder.build());
        }
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private static void notify(final Context context, final Notification notification) {
        final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService may return no manager; in that case the notification is dropped
        // silently.
        if (nm != null) {
            nm.notify(NOTIFICATION_TAG, 0, notification);
        }
    }

    /**
     * Removes the single "Group"/0 notification, whichever group it last announced.
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public static void cancel(final Context context) {
        final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(NOTIFICATION_TAG, 0);
        }
    }
}
