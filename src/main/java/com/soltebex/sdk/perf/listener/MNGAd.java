/*
 * Handle that listener callbacks pass back to identify the ad.
 */
package com.soltebex.sdk.perf.listener;

/**
 * An ad of the own SDK that can be loaded and destroyed.
 */
public interface MNGAd {
    void loadAd();

    void destroy();
}
