// Stand-in for the Smart AdServer SDK's shared configuration: configure succeeds with a context and a
// site id above 0 (else it throws and leaves the SDK unconfigured); with logging on, the stand-in's
// load results are logged.
package com.smartadserver.android.library.util;

import android.content.Context;
import android.util.Log;

import com.smartadserver.android.coresdk.util.SCSConfiguration;

public class SASConfiguration {

    private static final SASConfiguration sharedInstance = new SASConfiguration();

    private boolean configured;
    private boolean loggingEnabled;

    public static SASConfiguration getSharedInstance() {
        return sharedInstance;
    }

    public void configure(Context context, int siteId) throws SCSConfiguration.ConfigurationException {
        configured = false;
        if (context == null || siteId <= 0) {
            throw new SCSConfiguration.ConfigurationException("Invalid site id: " + siteId);
        }
        configured = true;
    }

    public boolean isConfigured() {
        return configured;
    }

    public void setLoggingEnabled(boolean loggingEnabled) {
        this.loggingEnabled = loggingEnabled;
    }

    public void log(String message) {
        if (loggingEnabled) {
            Log.d("SASConfiguration", message);
        }
    }
}
