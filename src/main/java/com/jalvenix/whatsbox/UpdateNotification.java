/*
 * Posts an update notification whose tap opens a link chosen from the message text. notify
 * lower-cases the message and picks a target URI by whole-word matches. It builds the notification
 * with a channel on Android O and newer, or without one before that, and hands it to the private
 * notify. The private notify posts it under the fixed tag and id 0, and cancel removes that same
 * tag and id.
 */
package com.jalvenix.whatsbox;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

public class UpdateNotification {

            /**
             * The unique identifier for this type of notification.
             */
            private static final String NOTIFICATION_TAG = "Update";

            /**
             * Shows the notification, or updates a previously shown notification of
             * this type, with the given parameters.
             * <p/>
             * {@link #cancel(Context)}.
             */
            public static void notify(final Context context, String msg, final int number) {

                // Decoded on every call and used as the large icon in both branches.
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.ic_launcher);
                // Default target, kept when neither word appears in the message.
                String intentString = "market://details?id=com.whatsapp";

                // \b makes these whole-word checks, and beta is tested first. "Beta tools out"
                // goes to the beta link, while "betas" or "toolset" match neither and keep the
                // default.
                if(msg.toLowerCase().matches(".*\\bbeta\\b.*"))
                {
                    intentString = "https://play.google.com/apps/testing/com.whatsapp";
                }
                else if(msg.toLowerCase().matches(".*\\btools\\b.*"))
                {
                    intentString = "http://www.toolhub.example/toolsnotify";
                }

                // Android O and newer build on the "UPDATES" channel; apart from that channel id
                // the two branches are identical.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The small icon, title, ticker and auto-cancel are fixed; only the message
                    // text, number and tap target change between calls.
                    final Notification notification = new NotificationCompat.Builder(context,"UPDATES")
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setSmallIcon(R.drawable.ic_stat_update)
                            .setContentTitle("Admin Updates")
                            .setContentText(msg)
                            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                            .setLargeIcon(bitmap)
                            .setTicker("New Whatsapp Update Available")
                            .setNumber(number)
                            .setContentIntent(PendingIntent.getActivity(context, 0,
                                    new Intent(Intent.ACTION_VIEW, Uri.parse(intentString)),
                                    PendingIntent.FLAG_UPDATE_CURRENT))
                            .setAutoCancel(true)
                            .build();

                    // The tag and id 0 are the same every time, so a new update replaces the one
                    // already shown.
                    notify(context, notification);
                } else {
                    final Notification notification = new NotificationCompat.Builder(context)
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setSmallIcon(R.drawable.ic_stat_update)
                            .setContentTitle("Admin Updates")
                            .setContentText(msg)
                            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                            .setLargeIcon(bitmap)
                            .setTicker("New Whatsapp Update Available")
                            .setNumber(number)
                            .setContentIntent(PendingIntent.getActivity(context, 0,
                                    new Intent(Intent.ACTION_VIEW, Uri.parse(intentString)),
                                    PendingIntent.FLAG_UPDATE_CURRENT))
                            .setAutoCancel(true)
                            .build();

                    notify(context, notification);
                }

            }

            @TargetApi(Build.VERSION_CODES.ECLAIR)
            private static void notify(final Context context, final Notification notification) {
                final NotificationManager nm = (NotificationManager) context.getSystemService(
                        Context.NOTIFICATION_SERVICE);
                // If getSystemService returns null, the notification is dropped without an error.
                if (nm != null) {
                    nm.notify(NOTIFICATION_TAG, 0, notification);
                }
            }

            /**
             * Cancels any notifications of this type previously shown using
             * {@link #notify(Context, String, int)}.
             */
            @TargetApi(Build.VERSION_CODES.ECLAIR)
            public static void cancel(final Context context) {
                final NotificationManager nm = (NotificationManager) context.getSystemService(
                        Context.NOTIFICATION_SERVICE);
                // Removes the same tag and id 0 used when posting.
                if (nm != null) {
                    nm.cancel(NOTIFICATION_TAG, 0);
                }
            }
}
