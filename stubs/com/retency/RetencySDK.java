// Stand-in for the Retency audience SDK (not served by any registry): keeps the publisher id and
// logs each call under the tag "RetencySDK" instead of contacting the Retency servers.
package com.retency;

import android.content.Context;
import android.util.Log;

public class RetencySDK {
    private static final String TAG = "RetencySDK";
    private final Context context;
    private String publisherId;
    private boolean debug;

    public RetencySDK(Context context) {
        this.context = context;
    }

    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
        Log.i(TAG, "debug " + debug);
    }

    public void call() {
        Log.i(TAG, "call " + publisherId + " from " + context.getPackageName() + (debug ? " (debug)" : ""));
    }
}
