/*
 * Package-private wrapper that logs verbose messages under one fixed tag, each prefixed with the
 * calling class's simple name.
 */
package com.taltator.addapptr.module;

import android.util.Log;

/** Logging through android.util.Log under one tag. */
class Logger {

    private static final String TAG = "taltator";

    static boolean isLoggable(int level) {
        return Log.isLoggable(TAG, level);
    }

    static void v(Class<?> source, String message) {
        Log.v(TAG, source.getSimpleName() + ": " + message);
    }
}
