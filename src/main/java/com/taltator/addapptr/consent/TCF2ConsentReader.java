/*
 * Copies the TCF 2 purpose and vendor consent bitstrings when the reader is built; later
 * preference changes are not seen by that reader.
 */
package com.taltator.addapptr.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** Reads the IAB TCF 2 purpose and vendor consents (strings of '0'/'1', id n at n-1) from the default prefs. */
public class TCF2ConsentReader {

    private final String purposeConsents;
    private final String vendorConsents;

    public TCF2ConsentReader(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key reads as an empty string, so every lookup then answers false.
        purposeConsents = prefs.getString("IABTCF_PurposeConsents", "");
        vendorConsents = prefs.getString("IABTCF_VendorConsents", "");
    }

    public boolean consentForPurpose(int purposeId) {
        return consentAt(purposeConsents, purposeId);
    }

    public boolean consentForVendor(int vendorId) {
        return consentAt(vendorConsents, vendorId);
    }

    private static boolean consentAt(String consents, int id) {
        // For "0110", id 2 checks charAt(1) and gives true, while id 5 exceeds the length 4 and
        // gives false without indexing.
        return id <= consents.length() && consents.charAt(id - 1) == '1';
    }
}
