package com.soltebex.util;

/**
 * The ad format an adapter serves. Adapters switch on the ordinal: 0 banner, 1 interstitial,
 * 2 native.
 */
public enum AdType {
    SolteBexTypeBanner,
    SolteBexTypeInterstitial,
    SolteBexTypeNative,
    SolteBexTypeInfeed,
    SolteBexTypeVideo
}
