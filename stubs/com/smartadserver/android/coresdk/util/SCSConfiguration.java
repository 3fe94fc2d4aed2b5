// Stand-in for the Smart AdServer core SDK configuration: only its configuration error is used.
package com.smartadserver.android.coresdk.util;

public class SCSConfiguration {

    public static class ConfigurationException extends RuntimeException {

        public ConfigurationException(String message) {
            super(message);
        }
    }
}
