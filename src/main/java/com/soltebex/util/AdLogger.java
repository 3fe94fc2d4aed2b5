/*
 * Static logging helpers that pass a tag and message to android.util.Log at info, debug, warning
 * and error level; the private constructor prevents instances.
 */
package com.soltebex.util;

import android.util.Log;

/**
 * Logging of the mediation SDK, one method per level.
 */
public final class AdLogger {

    private AdLogger() {
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
