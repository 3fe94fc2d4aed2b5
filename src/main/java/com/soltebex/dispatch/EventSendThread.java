/*
 * Merges one AnalyticsData record into the pending analytics text in AnalyticsPrefs on a
 * background thread, then starts MNGAnalyticsService or syncs with the server, following the last
 * stored sync interval. The read, merge and write all run under the AnalyticsManager's lock, so
 * concurrent threads on the same manager add their records one after another.
 */
package com.soltebex.dispatch;

import android.content.Context;
import android.content.Intent;

import com.soltebex.service.MNGAnalyticsService;
import com.soltebex.util.AdUtils;
import com.soltebex.util.AnalyticsPrefs;
import com.soltebex.util.analytics.AnalyticsData;
import com.soltebex.util.analytics.AnalyticsManager;
import com.soltebex.util.analytics.AnalyticsSerializer;

public final class EventSendThread extends Thread {

    private final AnalyticsData payload;
    private AnalyticsManager manager;
    private Context context;

    public EventSendThread(AnalyticsManager manager, AnalyticsData analyticsData, Context context) {
        this.manager = manager;
        this.payload = analyticsData;
        this.context = context;
    }


    @Override
    public void run() {
        super.run();
        synchronized (manager) {
            AnalyticsPrefs prefs = new AnalyticsPrefs(this.context);
            long interval = prefs.getLastSyncInterval();
            // 0 disables collection. A positive interval defers sending to the service when it is
            // not already active, and -1 syncs at once if a network is available.
            if (interval != 0) {
                String existing = prefs.getPendingData();
                String merged = AnalyticsSerializer.mergeAnalytics(existing, payload);

                prefs.setPendingData(merged);

                // An IllegalStateException from startService is caught and resets the service
                // state. No other exception is caught in run.
                if (!AdUtils.isServiceActive() && interval > 0) {
                    try {
                        context.startService(new Intent(context, MNGAnalyticsService.class));
                    } catch (IllegalStateException e) {
                        MNGAnalyticsService.resetState();
                    }
                } else {
                    if (interval == -1) {
                        if (AdUtils.isNetworkAvailable(context)) {
                            manager.syncWithServer(context);
                        }
                    }
                }
            }

        }
    }
}
