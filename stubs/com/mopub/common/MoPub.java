// Stand-in for the MoPub SDK entry point: initialisation completes asynchronously on the main thread, no network.
package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mopub.common.privacy.PersonalInfoManager;

public class MoPub {
    /** Test switch: while true every ad request answers no fill. */
    public static boolean noFill;

    private static final PersonalInfoManager personalInfoManager = new PersonalInfoManager();
    /** Set once initialisation completes; tests reset it to start uninitialised. */
    public static boolean initialized;

    public static PersonalInfoManager getPersonalInformationManager() {
        return personalInfoManager;
    }

    public static boolean isSdkInitialized() {
        return initialized;
    }

    /** Completes only for a configuration with an ad unit id, then calls the listener. */
    public static void initializeSdk(Context context, final SdkConfiguration configuration, final SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (configuration.adUnitId == null || configuration.adUnitId.isEmpty()) {
                return;
            }
            initialized = true;
            if (listener != null) {
                listener.onInitializationFinished();
            }
        });
    }
}
