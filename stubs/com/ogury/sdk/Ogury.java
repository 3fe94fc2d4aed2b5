// Stand-in for the Ogury SDK entry point: remembers the started configuration; ads load only after a
// start with a non-empty asset key and with a non-empty ad unit id. No network.
package com.ogury.sdk;

public class Ogury {

    private static OguryConfiguration configuration;

    public static void start(OguryConfiguration oguryConfiguration) {
        configuration = oguryConfiguration;
    }

    public static String loadError(String adUnitId) {
        if (configuration == null || configuration.assetKey == null || configuration.assetKey.isEmpty()) {
            return "SDK not started with a valid asset key";
        }
        if (adUnitId == null || adUnitId.isEmpty()) {
            return "Invalid ad unit id";
        }
        return null;
    }
}
