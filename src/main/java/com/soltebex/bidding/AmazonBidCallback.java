/*
 * Adapts the SDK's bid callback to AmazonBidLoader: an SDK failure or a null success response goes
 * to failBid, and a non-null response goes to onAmazonBid, where the loader's active flag discards
 * whichever result arrives late.
 */
package com.soltebex.bidding;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdResponse;

class AmazonBidCallback implements DTBAdCallback {

    final AmazonBidLoader loader;

    AmazonBidCallback(AmazonBidLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onFailure(AdError error) {
        loader.failBid(error, "Failed To Load");
    }

    @Override
    public void onSuccess(DTBAdResponse response) {
        if (response != null) {
            AmazonBidLoader.onAmazonBid(loader, response);
        } else {
            loader.failBid(null, "Failed To Load");
        }
    }
}
