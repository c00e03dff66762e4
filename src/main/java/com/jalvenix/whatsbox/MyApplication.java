/*
 * Creates two notification channels at startup on Android 8.0 and later, "UPDATES" and the one
 * JoinGroupNotification names; earlier versions need no channels.
 */
package com.jalvenix.whatsbox;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

public class MyApplication extends Application {

    /**
     * A process-wide flag; AboutAndAdsTest shows showProfitAds reports back only while this is
     * true.
     */
    public static boolean isEarningAds;

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel("UPDATES", "Updates", NotificationManager.IMPORTANCE_DEFAULT));
            nm.createNotificationChannel(new NotificationChannel(JoinGroupNotification.ANDROID_CHANNEL_ID, "Groups", NotificationManager.IMPORTANCE_DEFAULT));
        }
    }
}
