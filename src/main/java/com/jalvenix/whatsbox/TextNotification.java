/*
 * Posts a notification carrying a title, stores a record of the title and message through
 * SharedPreferenceHelper, and then opens DialogActivity. The public notify builds the notification
 * and the private notify posts it under a fixed tag and id. cancel removes that same pair, so each
 * new call replaces the previous notification instead of adding another.
 */
package com.jalvenix.whatsbox;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.jalvenix.whatsbox.activity.DialogActivity;
import com.jalvenix.whatsbox.groupchat.SharedPreferenceHelper;
import com.jalvenix.whatsbox.model.ModelNotification;

/**
 * Helper class for showing and canceling text
 * notifications.
 * <p>
 * This class makes heavy use of the {@link NotificationCompat.Builder} helper
 * class, which creates notifications in a backward-compatible manner.
 */
public class TextNotification {
        /**
         * The unique identifier for this type of notification.
         */
        private static final String NOTIFICATION_TAG = "Text";

        /**
         * Shows the notification, or updates a previously shown notification of
         * this type, with the given parameters.
         *
         * @see #cancel(Context)
         */
        public static void notify(final Context context,String title ,String msg, final int number) {

            Intent intent = new Intent(context, HomeActivity.class);
            // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent to
            // HomeActivity.
            PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);


            final Notification notification = new NotificationCompat.Builder(context)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setSmallIcon(getSmallIcon())
                    .setContentTitle(title)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                            R.mipmap.ic_launcher))
                    .setTicker(title)
                    .setNumber(number)
                    .setContentIntent(pIntent)
                    .setAutoCancel(true)
                    .build();

            notify(context, notification);

          // msg goes only into this stored record; the notification itself shows just the title.
          ModelNotification modelNotification = new ModelNotification(title,msg,false);

            SharedPreferenceHelper.getInstance(context).saveNotification(SharedPreferenceHelper.STORE_NOTY,modelNotification);

            // The notification and the saved record are done before this point, so a caught
            // failure starting the dialog does not lose them.
            try {
                Intent dialogIntent = new Intent(context, DialogActivity.class);
                // NEW_TASK is required because context need not be an Activity, and starting an
                // activity from a non-activity context without it throws.
                dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(dialogIntent);
            } catch (Exception e)
            {
                e.printStackTrace();
            }

        }

        /**
         * KitKat and newer get the white notification drawable; older versions fall back to the
         * launcher icon.
         */
        private static int getSmallIcon() {
            final boolean hasKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
            return hasKitKat ? R.drawable.ic_notification_white : R.mipmap.ic_launcher;
        }

        @TargetApi(Build.VERSION_CODES.ECLAIR)
        private static void notify(final Context context, final Notification notification) {
            final NotificationManager nm = (NotificationManager) context.getSystemService(
                    Context.NOTIFICATION_SERVICE);
            // ECLAIR and above post with the tag plus id 0, and older versions use the tag's
            // hashCode as the id. cancel makes the same choice, so it removes what was posted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                nm.notify(NOTIFICATION_TAG, 0, notification);
            } else {
                nm.notify(NOTIFICATION_TAG.hashCode(), notification);
            }
        }

        /**
         * Cancels any notifications of this type previously shown using
         * {@link #notify(Context, String, String, int)}.
         */
        @TargetApi(Build.VERSION_CODES.ECLAIR)
        public static void cancel(final Context context) {
            final NotificationManager nm = (NotificationManager) context.getSystemService(
                    Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                nm.cancel(NOTIFICATION_TAG, 0);
            } else {
                nm.cancel(NOTIFICATION_TAG.hashCode());
            }
        }
}
