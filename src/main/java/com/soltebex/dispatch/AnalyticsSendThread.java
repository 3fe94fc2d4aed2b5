/*
 * Builds one analytics payload on a background thread and appends it to the JSON array text kept
 * in AnalyticsPrefs, then starts MNGAnalyticsService or sends pending data at once, depending on
 * the stored sync interval. run holds the session manager's lock for the whole read, append and
 * write, so threads sharing one manager add their entries one after another. storeNew and
 * appendToStored differ only in whether they start from a new array or from the parsed stored
 * text.
 */
package com.soltebex.dispatch;

import android.content.Context;
import android.content.Intent;

import com.soltebex.service.MNGAnalyticsService;
import com.soltebex.util.AdUtils;
import com.soltebex.util.AnalyticsEventFactory;
import com.soltebex.util.AnalyticsPrefs;
import com.soltebex.util.AnalyticsSessionManager;

import org.json.JSONArray;
import org.json.JSONException;

public class AnalyticsSendThread extends Thread {
    private AnalyticsSessionManager manager;
    private Context context;
    private AnalyticsEventFactory payloadFactory;

    public AnalyticsSendThread(AnalyticsSessionManager manager, AnalyticsEventFactory analyticsEventFactory, Context context) {
        this.manager = manager;
        this.payloadFactory = analyticsEventFactory;
        this.context = context;
    }

    private void storeNew(AnalyticsPrefs prefs) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(payloadFactory.build(context));
        prefs.setStoredAnalytics(jsonArray.toString());
    }

    private void appendToStored(String storedData, AnalyticsPrefs prefs) throws JSONException {
        JSONArray merged = new JSONArray(storedData);
        merged.put(payloadFactory.build(context));
        prefs.setStoredAnalytics(merged.toString());
    }

    @Override
    public void run() {
        super.run();
        synchronized (manager) {
            // Any exception, such as stored text that is not a JSON array, is swallowed here, so
            // that event is dropped and nothing is sent.
            try {
                AnalyticsPrefs prefs = new AnalyticsPrefs(this.context);
                long interval = prefs.getSyncInterval();
                // An interval of 0 turns collection off, so nothing is stored or sent. A positive
                // interval leaves sending to the service, and -1 sends right away when a network
                // is available.
                if (interval != 0) {
                    String storedData = prefs.getStoredAnalytics();
                    if (storedData.isEmpty()) {
                        storeNew(prefs);
                    } else {
                        appendToStored(storedData, prefs);
                    }
                    // With a positive interval and the service already active, nothing more
                    // happens here. An IllegalStateException from startService resets the service
                    // state instead.
                    if (!AdUtils.isServiceActive() && interval > 0) {
                        try {
                            context.startService(new Intent(context, MNGAnalyticsService.class));
                        } catch (IllegalStateException e) {
                            MNGAnalyticsService.resetState();
                        }
                    } else if (interval == -1) {
                        if (AdUtils.isNetworkAvailable(context)) {
                            manager.sendPending(context);
                        }
                    }
                }

            } catch (Exception ignored) {

            }
        }
    }
}
