package com.soltebex.config;

/**
 * Process-wide mutable defaults shared by every reader; ads start disabled.
 */
public class AdConfig {
    public static boolean enabled = false;
    public static int defaultTimeout = 60;
    /** Pixels kept free above a full-screen or parallax ad, subtracted from the root height. */
    public static int verticalOffset = 0;
    /** Base URL of the own ad server; no request is sent while it is unset. */
    public static String adServerUrl;
    /** Base URL of the dispatcher endpoints. */
    public static String dispatcherUrl = "https://dispatcher.sdk-vendor.example/v3.4.0/";
    /** Base URL that analytics keys are appended to. */
    public static String analyticsUrl = "https://dispatcher.ads.example/v3.4.0/adrequest-adn/";
}
