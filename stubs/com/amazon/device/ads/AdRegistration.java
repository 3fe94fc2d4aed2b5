// Stand-in for the Amazon Publisher Services (APS) SDK's AdRegistration: holds the app key that bid requests need.
package com.amazon.device.ads;

import android.content.Context;

public class AdRegistration {

    private static final AdRegistration INSTANCE = new AdRegistration();

    static String appKey;
    static boolean logging;

    public static AdRegistration getInstance(String appKey, Context context) {
        AdRegistration.appKey = appKey;
        return INSTANCE;
    }

    public static void useGeoLocation(boolean enabled) {
        // The stand-in sends nothing, so no location is read.
    }

    public static void enableLogging(boolean enabled) {
        logging = enabled;
    }
}
