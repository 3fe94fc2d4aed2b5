// Stand-in for the madvertise location SDK (not served by any registry): keeps what it was
// configured with and logs start and debug under the tag "MadvertiseLocation" instead of
// collecting locations.
package com.madvertiselocation;

import android.content.Context;
import android.util.Log;

public class MadvertiseLocation {
    private static final String TAG = "MadvertiseLocation";
    private final String appId;
    private final int consentFlag;

    private MadvertiseLocation(String appId, int consentFlag) {
        this.appId = appId;
        this.consentFlag = consentFlag;
    }

    public static MadvertiseLocation configure(Context context, String appId, int consentFlag) {
        return new MadvertiseLocation(appId, consentFlag);
    }

    public static void enableDebug(boolean debug) {
        Log.i(TAG, "debug " + debug);
    }

    public void start() {
        Log.i(TAG, "start " + appId + " consent " + consentFlag);
    }
}
