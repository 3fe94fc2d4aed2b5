/*
 * A single-method callback that builds one analytics JSON payload for a given context and may
 * throw JSONException.
 */
package com.soltebex.util;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds one analytics payload; the app hands it to AnalyticsSendThread.
 */
public interface AnalyticsEventFactory {
    JSONObject build(Context context) throws JSONException;
}
