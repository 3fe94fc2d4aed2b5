package com.soltebex.config;

/**
 * Process-wide mutable defaults shared by every reader; ads start disabled.
 */
public class AdConfig {
    public static boolean enabled = false;
    public static int defaultTimeout = 60;
}
