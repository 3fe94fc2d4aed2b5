// Stand-in for the AdColony SDK entry point: zones are known once configured, the options of the last configure are kept; requests are answered on the main thread, no network.
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class AdColony {
    /** Test switch: while true every request on a valid zone is not filled. */
    public static boolean noFill;
    /** Test switch: while true the viewer skips each video, so its reward is sent unsuccessful. */
    public static boolean skip;

    private static final Set<String> zones = new HashSet<>();
    private static Activity activity;
    private static AdColonyAppOptions appOptions;
    static AdColonyRewardListener rewardListener;

    public static void configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds) {
        if (appId == null || appId.isEmpty()) {
            return;
        }
        AdColony.activity = activity;
        appOptions = options;
        zones.addAll(Arrays.asList(zoneIds));
    }

    public static void configure(Activity activity, String appId, String... zoneIds) {
        configure(activity, new AdColonyAppOptions(), appId, zoneIds);
    }

    /** The options of the last configure call. */
    public static AdColonyAppOptions getAppOptions() {
        return appOptions;
    }

    public static void requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            boolean valid = zones.contains(zoneId);
            if (!valid || noFill) {
                listener.onRequestNotFilled(new AdColonyZone(valid));
            } else {
                listener.onRequestFilled(new AdColonyInterstitial(activity, zoneId, listener));
            }
        });
    }

    public static void setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
    }

    public static void removeRewardListener() {
        rewardListener = null;
    }
}
