// Stand-in for the IAB Open Measurement SDK (partner build com.iab.omid.library.madvertise), which no registry serves.
package com.iab.omid.library.madvertise.adsession;

/**
 * The SDK enum also has VIDEO_CONTROLS, CLOSE_AD and NOT_VISIBLE.
 */
public enum FriendlyObstructionPurpose {
    OTHER
}
