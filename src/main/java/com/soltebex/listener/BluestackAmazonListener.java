/*
 * Reports an Amazon bid's outcome: loadAmazon with the DTB response or failAmazon with the
 * AdError, each with the bid id and an AdResult.
 */
package com.soltebex.listener;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdResponse;
import com.soltebex.util.AdResult;

/**
 * Callbacks for the result of an Amazon APS bid.
 */
public interface BluestackAmazonListener {
    void loadAmazon(DTBAdResponse response, String bidId, AdResult adResult);

    void failAmazon(AdError error, String bidId, AdResult adResult);
}
