/*
 * Five format constants, identified only by name, with no values or behaviour attached.
 */
package com.soltebex.util;

/**
 * The ad format an adapter serves.
 */
public enum AdType {
    SolteBexTypeBanner,
    SolteBexTypeInterstitial,
    SolteBexTypeNative,
    SolteBexTypeInfeed,
    SolteBexTypeVideo
}
