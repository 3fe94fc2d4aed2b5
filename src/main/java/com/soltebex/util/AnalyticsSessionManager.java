/*
 * Sends the analytics batch kept in AnalyticsPrefs to the stored base URL as one JSON POST, with
 * the device's android-id as a header. sendPending is synchronized on the single shared instance,
 * so two callers never post or clear the same batch at once.
 */
package com.soltebex.util;

import android.content.Context;

import com.soltebex.bidding.BiddingUtils;

import java.io.IOException;
import java.util.HashMap;

/**
 * Delivers the stored analytics batch. The shared instance is also the monitor under which the
 * batch is read and written.
 */
public class AnalyticsSessionManager {

    private static final AnalyticsSessionManager instance = new AnalyticsSessionManager();

    public static AnalyticsSessionManager getInstance() {
        return instance;
    }

    /**
     * Posts the stored batch to the analytics host and clears it on 200; on any failure the batch
     * stays for the next attempt.
     */
    public synchronized void sendPending(Context context) {
        AnalyticsPrefs prefs = new AnalyticsPrefs(context);
        String data = prefs.getStoredAnalytics();
        String host = prefs.getBaseUrl();
        // An empty batch or a missing host means there is nothing to send, so no request is made.
        if (data.isEmpty() || host == null || host.isEmpty()) {
            return;
        }
        HashMap<String, String> headers = new HashMap<>();
        headers.put("android-id", AdUtils.getAndroidId(context));
        try {
            HttpResponse response = HttpClient.requestWithHeader(BiddingUtils.buildAdRequestUrl(host), headers, data, "Adrequest-Rsync-Interval");
            // Clearing to an empty string makes the next call return early at the isEmpty check
            // above.
            if (response.getStatusCode() == 200) {
                prefs.setStoredAnalytics("");
            }
        } catch (IOException ignored) {
        }
    }
}
