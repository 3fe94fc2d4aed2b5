/*
 * Runs one background worker that repeatedly sends pending analytics sessions and syncs events
 * with the server, sleeping between rounds for the larger of the two stored intervals. The static
 * running flag marks a live worker and keeps a second start command from launching another. It is
 * cleared when the loop ends or when the service is destroyed.
 */
package com.soltebex.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.soltebex.util.AnalyticsPrefs;
import com.soltebex.util.AnalyticsSessionManager;
import com.soltebex.util.analytics.AnalyticsManager;

/**
 * Delivers the stored analytics batch and event counts, then again after each sync interval, for
 * as long as an interval is above 0.
 */
public class MNGAnalyticsService extends Service {

    /** Read through AdUtils.isServiceActive(). */
    public static volatile boolean running = false;
    private Thread worker;

    public static void resetState() {
        running = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!running) {
            running = true;
            worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    deliver();
                }
            });
            worker.start();
        }
        // Not sticky: if the system kills the service, it does not restart it on its own.
        return START_NOT_STICKY;
    }

    private void deliver() {
        AnalyticsPrefs prefs = new AnalyticsPrefs(this);
        try {
            while (running) {
                AnalyticsSessionManager.getInstance().sendPending(this);
                AnalyticsManager.getInstance().syncWithServer(this);
                // Intervals are in seconds. A sync interval of 30 and a last interval of 60 make
                // the worker wait 60 s, or 60000 ms; values of 0 and -1 give 0, which ends
                // delivery after one round.
                long interval = Math.max(prefs.getSyncInterval(), prefs.getLastSyncInterval());
                if (interval <= 0) {
                    break;
                }
                Thread.sleep(interval * 1000);
            }
        } catch (InterruptedException ignored) {
        }
        resetState();
        stopSelf();
    }

    @Override
    public void onDestroy() {
        resetState();
        if (worker != null) {
            worker.interrupt();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
