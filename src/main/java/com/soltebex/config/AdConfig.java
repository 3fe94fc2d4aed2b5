package com.soltebex.config;

/**
 * Process-wide mutable defaults shared by every reader; ads start disabled.
 */
public class AdConfig {
    public static boolean enabled = false;
    public static int defaultTimeout = 60;
    /** Base URL of the dispatcher endpoints. */
    public static String dispatcherUrl = "https://dispatcher.sdk-vendor.example/v3.4.0/";
    /** Base URL that analytics keys are appended to. */
    public static String analyticsUrl = "https://dispatcher.ads.example/v3.4.0/adrequest-adn/";
}
