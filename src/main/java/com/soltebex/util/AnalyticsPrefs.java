/*
 * Wraps the analytics SharedPreferences file with typed getters and setters, one pair per key.
 * Each setter writes with apply, so later reads see the new value at once while the disk write
 * happens in the background. MNGAnalyticsService reads the two interval values to pace its
 * delivery loop.
 */
package com.soltebex.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Analytics settings and stores, kept in SharedPreferences. Intervals are in seconds: 0 off,
 * above 0 sent by the service, -1 sent at once.
 */
public class AnalyticsPrefs {

    /**
     * Renaming the file or any key below loses access to values already stored under the old name.
     */
    private static final String FILE = "soltebex_analytics";
    private static final String ENABLED = "enabled";
    private static final String DEBUG = "debug";
    private static final String DISPATCHER_DATA = "dispatcher_data";
    private static final String SYNC_INTERVAL = "sync_interval";
    private static final String STORED_ANALYTICS = "stored_analytics";
    private static final String PENDING_DATA = "pending_data";
    private static final String BASE_URL = "base_url";
    private static final String LAST_SYNC_INTERVAL = "last_sync_interval";

    private final SharedPreferences prefs;

    public AnalyticsPrefs(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** Perf tracking of bidding. */
    public boolean isEnabled() {
        return prefs.getBoolean(ENABLED, false);
    }

    public void setEnabled(boolean enabled) {
        prefs.edit().putBoolean(ENABLED, enabled).apply();
    }

    public boolean isDebugEnabled() {
        return prefs.getBoolean(DEBUG, false);
    }

    public void setDebugEnabled(boolean debug) {
        prefs.edit().putBoolean(DEBUG, debug).apply();
    }

    /** The dispatcher JSON, or null before any was stored. */
    public String getDispatcherData() {
        return prefs.getString(DISPATCHER_DATA, null);
    }

    public void setDispatcherData(String data) {
        prefs.edit().putString(DISPATCHER_DATA, data).apply();
    }

    /**
     * Defaults to 0 when never set; the service stops after one round when the last interval is
     * also 0.
     */
    public long getSyncInterval() {
        return prefs.getLong(SYNC_INTERVAL, 0);
    }

    public void setSyncInterval(long interval) {
        prefs.edit().putLong(SYNC_INTERVAL, interval).apply();
    }

    /** JSON array of queued analytics payloads, "" when empty. */
    public String getStoredAnalytics() {
        return prefs.getString(STORED_ANALYTICS, "");
    }

    public void setStoredAnalytics(String data) {
        prefs.edit().putString(STORED_ANALYTICS, data).apply();
    }

    /** JSON array of placement event counts waiting to be synced, "" when empty. */
    public String getPendingData() {
        return prefs.getString(PENDING_DATA, "");
    }

    public void setPendingData(String data) {
        prefs.edit().putString(PENDING_DATA, data).apply();
    }

    /** The events sync host key, or null. */
    public String getBaseUrl() {
        return prefs.getString(BASE_URL, null);
    }

    public void setBaseUrl(String key) {
        prefs.edit().putString(BASE_URL, key).apply();
    }

    /** The events sync interval the server last returned. */
    public long getLastSyncInterval() {
        // Defaults to 0. The service waits for the larger of this value and the sync interval.
        return prefs.getLong(LAST_SYNC_INTERVAL, 0);
    }

    public void setLastSyncInterval(long interval) {
        prefs.edit().putLong(LAST_SYNC_INTERVAL, interval).apply();
    }
}
