/*
 * Maps each MRAID forceOrientation name to the ActivityInfo constant an activity accepts as its
 * requested orientation. The Bridge finds the constant with valueOf on the upper-cased name.
 */
package com.soltebex.sdk.perf.expand;

import android.content.pm.ActivityInfo;

/**
 * The MRAID forceOrientation values.
 */
public enum ActivityOrientation {
    PORTRAIT(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT),
    LANDSCAPE(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE),
    /**
     * Unspecified leaves the orientation choice to the system.
     */
    NONE(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

    private final int activityInfoOrientation;

    ActivityOrientation(int activityInfoOrientation) {
        this.activityInfoOrientation = activityInfoOrientation;
    }

    public int getActivityInfoOrientation() {
        return activityInfoOrientation;
    }
}
