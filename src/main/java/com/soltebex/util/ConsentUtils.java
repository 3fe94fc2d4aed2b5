/*
 * Two static lookups of IAB TCF v2 keys in the app's default SharedPreferences; nothing is cached,
 * so each call sees the latest stored value.
 */
package com.soltebex.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads the IAB TCF v2 values a consent tool stores in the default SharedPreferences.
 */
public final class ConsentUtils {

    private ConsentUtils() {
    }

    /**
     * The stored TC string, or null when none is stored.
     */
    public static String getConsentString(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("IABTCF_TCString", null);
    }

    public static boolean isGdprApplicable(Context context) {
        // A missing key reads as 0, so GDPR counts as not applicable until a consent tool stores
        // 1.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("IABTCF_gdprApplies", 0) == 1;
    }
}
