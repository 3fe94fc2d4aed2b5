package com.soltebex.sdk.perf.util;

/**
 * Representation of the Ad Placement.
 *
 */
public enum AdPlacement {

    /**
     * In-line placement, within the apps content.
     */
    INLINE,

    /**
     * Full screen placement.
     */
    INTERSTITIAL
}
