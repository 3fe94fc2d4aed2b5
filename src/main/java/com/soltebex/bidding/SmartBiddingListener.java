/*
 * Bridges SASBiddingManager callbacks to one SmartBidder: a loaded response goes to
 * SmartBidder.onBiddingLoaded and a failure goes to failSmart, whose pending check ignores any
 * callback that arrives after the first outcome.
 */
package com.soltebex.bidding;

import com.smartadserver.android.library.headerbidding.SASBiddingAdResponse;
import com.smartadserver.android.library.headerbidding.SASBiddingManager;

class SmartBiddingListener implements SASBiddingManager.SASBiddingManagerListener {

    final SmartBidder smartBidder;

    SmartBiddingListener(SmartBidder smartBidder){
        this.smartBidder = smartBidder;
    }

    @Override
    public void onBiddingManagerAdFailedToLoad(Exception e) {
        // The exception is dropped; only the fixed reason "Failed To Load" is passed on.
        smartBidder.failSmart("Failed To Load");
    }

    @Override
    public void onBiddingManagerAdLoaded(SASBiddingAdResponse sasBiddingAdResponse) {
        SmartBidder.onBiddingLoaded(smartBidder,sasBiddingAdResponse);
    }
}
