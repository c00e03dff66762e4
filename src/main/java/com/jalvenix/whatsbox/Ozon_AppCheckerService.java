package com.jalvenix.whatsbox;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * While the WhatsApp lock is on, checks every second which app came to the foreground last and
 * asks for the pin when WhatsApp comes up from another app.
 */
public class Ozon_AppCheckerService extends Service {

    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Starts empty, so WhatsApp found in the foreground on the first check asks for the pin.
     */
    String lastApp = "";

    /**
     * Runs on the main thread and reposts itself every second; it ends the service once the
     * whatsapp_lock preference is off.
     */
    Runnable checker = new Runnable() {
        @Override
        public void run() {
            if (!MyUtil.getBoolean(Ozon_AppCheckerService.this, "whatsapp_lock")) {
                stopSelf();
                return;
            }
            String app = foregroundApp();
            // A null result, meaning no app moved forward in the window, keeps lastApp, so the
            // same switch is not acted on twice.
            if (app != null && !app.equals(lastApp)) {
                // Coming back from this app's pin screen is not coming from another app.
                if (app.equals("com.whatsapp") && !lastApp.equals(getPackageName())) {
                    Intent i = new Intent(Ozon_AppCheckerService.this, MainPinActivity.class);
                    i.putExtra("open", "whatsapp");
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }
                lastApp = app;
            }
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing first keeps repeated starts from running two loops at once.
        handler.removeCallbacks(checker);
        handler.post(checker);
        return START_STICKY;
    }

    /**
     * The package of the last app moved to the foreground in the last ten seconds, or null.
     */
    String foregroundApp() {
        UsageStatsManager usm = (UsageStatsManager) getSystemService(USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        UsageEvents events = usm.queryEvents(now - 10000, now);
        UsageEvents.Event event = new UsageEvents.Event();
        String app = null;
        // Events come in time order, so the last foreground move wins; the one Event object is
        // refilled on each pass.
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                app = event.getPackageName();
            }
        }
        return app;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(checker);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
