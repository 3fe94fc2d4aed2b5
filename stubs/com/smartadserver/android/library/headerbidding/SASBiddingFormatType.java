// Stand-in for the Smart AdServer header-bidding ad formats.
package com.smartadserver.android.library.headerbidding;

public enum SASBiddingFormatType {
    BANNER,
    INTERSTITIAL,
    REWARDED_VIDEO
}
