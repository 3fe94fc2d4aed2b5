/*
 * Decides from the default SharedPreferences whether a TCF 2 consent string applies, using a
 * Context kept in a static field.
 */
package com.taltator.addapptr;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** Tells which IAB consent string version the app's consent tool stored. */
public class ConsentHelper {

    /**
     * Must be set through setContext before getConsentStringVersion runs; both methods lock the
     * class, so a reader sees the latest context.
     */
    private static Context context;

    public static synchronized void setContext(Context applicationContext) {
        context = applicationContext;
    }

    /** {@code CONSENT_VERSION_2} if GDPR applies and a TCF 2 string is stored, else null. */
    public static synchronized ConsentImplementation.ConsentStringVersion getConsentStringVersion() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String tcString = prefs.getString("IABTCF_TCString", null);
        // A gdprApplies of 1 with an empty TC string returns null, and so does a stored string
        // while gdprApplies is missing or 0.
        if (prefs.getInt("IABTCF_gdprApplies", 0) == 1 && tcString != null && !tcString.isEmpty()) {
            return ConsentImplementation.ConsentStringVersion.CONSENT_VERSION_2;
        }
        return null;
    }
}
