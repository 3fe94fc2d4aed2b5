/*
 * Keeps a lazily created singleton that stages one ad-server event at a time and uploads the
 * stored analytics text. setPendingData stages a record, and confirmPendingData adds its status
 * and hands it to EventSendThread. syncWithServer posts the text kept in AnalyticsPrefs and stores
 * the sync interval the server returns. The background sync and the prefs-reading methods lock on
 * the singleton, so they do not overlap.
 */
package com.soltebex.util.analytics;

import android.content.Context;
import android.content.Intent;

import com.soltebex.bidding.BiddingUtils;
import com.soltebex.dispatch.EventSendThread;
import com.soltebex.service.MNGAnalyticsService;
import com.soltebex.util.AnalyticsPrefs;
import com.soltebex.util.HttpClient;
import com.soltebex.util.HttpResponse;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Analytics global singleton
 *
 */
public class AnalyticsManager {

    private static AnalyticsManager instance = null;
    /**
     * Only one record is staged at a time; a new setPendingData call replaces it and a
     * confirmation clears it.
     */
    private AnalyticsData pendingData = null;

    public void syncWithServer(Context context) {
        try {
            AnalyticsPrefs prefs = new AnalyticsPrefs(context);
            String analyticsData = prefs.getPendingData();
            String host = prefs.getBaseUrl();
            HashMap<String, String> headers = null;

            // Nothing is sent unless both a base URL and stored analytics text exist, so an empty
            // queue costs no request.
            if (host != null && !host.isEmpty()
                    && analyticsData != null && !analyticsData.isEmpty()) {
                headers = new HashMap<>();
                headers.put("android-id", com.soltebex.util.AdUtils.getAndroidId(context));
                HttpResponse response = HttpClient.requestWithHeader(BiddingUtils.buildAdRequestUrl(host), headers, analyticsData, "Adrequest-Rsync-Interval");
                if (response.getStatusCode() == 200) {
                    // The stored text is cleared only on a 200 response. A non-200 reply or an
                    // exception before this point leaves it in prefs, to be resent on the next
                    // sync.
                    prefs.setPendingData("");
                    // The response body is read as the next sync interval in seconds.
                    long intervalInSeconds = Long.parseLong(response.getBody());
                    long oldInterval = prefs.getLastSyncInterval();
                    prefs.setLastSyncInterval(intervalInSeconds);

                    // The service starts only for a positive interval, and then only if it is not
                    // already running or the previously stored interval was -1.
                    if (intervalInSeconds > 0 && (!com.soltebex.util.AdUtils.isServiceActive() || oldInterval == -1)) {
                        try {
                            context.startService(new Intent(context, MNGAnalyticsService.class));
                        }
                        catch (java.lang.IllegalStateException exc) {
                            MNGAnalyticsService.resetState();
                        }
                    }

                }

            }
        } catch (Exception e) {/*recover analytics data in next request*/}


    }

    private AnalyticsManager() {
    }

    public static AnalyticsManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    public long getLastSyncInterval(Context context) {
        synchronized (instance) {
            return new AnalyticsPrefs(context).getLastSyncInterval();
        }
    }

    public void confirmPendingData(Context context, String placement, String adServer, int priority, int status) {
        // Matching uses placement, server and priority; status is not compared because this call
        // supplies it.
        if (pendingData != null
                && pendingData.getPlacement().equals(placement)
                && pendingData.getAdServerName().equals(adServer)
                && pendingData.getAdServerPriority() == priority) {
            pendingData.setAdServerStatus(status);
            new EventSendThread(instance, pendingData, context).start();
            pendingData = null;
        }
    }

    public void setPendingData(String placement, String adServer, int priority) {
        if (placement != null && adServer != null) {
            pendingData = new AnalyticsData(placement, adServer, priority);
        }
    }

    public int getPendingCount(Context context) {
        synchronized (instance) {
            String data = new AnalyticsPrefs(context).getPendingData();
            // Empty text counts as zero, and text that does not parse as a JSON array also yields
            // zero.
            if (data.isEmpty()) return 0;

            int count = 0;
            JSONArray json;
            try {
                json = new JSONArray(data);
                count = json.length();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return count;
        }
    }

    public void syncInBackground(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (instance) {
                    syncWithServer(context);
                }
            }
        }).start();
    }
}
