package com.soltebex.sdk.perf.expand;

/**
 * Lifecycle of an ExpandableAdView. It starts HIDDEN, and loadAd switches it to LOADING.
 */
public enum AdState {

    /**
     * Ad is loading, do not allow any user interactions.
     */
    LOADING,

    /**
     * Ad is ready to be displayed.
     */
    DEFAULT,

    /**
     * Ad is expanded.
     */
    EXPANDED,

    /**
     * Ad is not visible to the user.
     */
    HIDDEN,

    /**
     * Ad has been resized.
     */
    RESIZED
}
