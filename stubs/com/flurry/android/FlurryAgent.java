// Stand-in for Flurry's agent: counts open sessions; ads are served only while one is open. No network.
package com.flurry.android;

import android.content.Context;

public class FlurryAgent {
    /** Test switch: while true every fetch answers no fill. */
    public static boolean noFill;

    private static int sessions;

    public static void onStartSession(Context context) {
        sessions++;
    }

    public static void onEndSession(Context context) {
        if (sessions > 0) {
            sessions--;
        }
    }

    public static boolean isSessionActive() {
        return sessions > 0;
    }
}
