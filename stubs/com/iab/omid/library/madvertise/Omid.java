// Stand-in for the IAB Open Measurement SDK (partner build com.iab.omid.library.madvertise), which no registry serves.
package com.iab.omid.library.madvertise;

import android.content.Context;

/** SDK activation; sessions can only be created once active. */
public final class Omid {

    private static boolean active;

    private Omid() {
    }

    public static boolean isActive() {
        return active;
    }

    public static boolean activate(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Application Context cannot be null");
        }
        active = true;
        return true;
    }
}
