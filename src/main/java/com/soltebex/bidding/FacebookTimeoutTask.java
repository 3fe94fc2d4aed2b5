/*
 * Timeout runnable that fails its FacebookBidder with the reason "timeout", but only if no outcome
 * has been reported yet.
 */
package com.soltebex.bidding;

class FacebookTimeoutTask implements Runnable {

    final FacebookBidder bidder;

    FacebookTimeoutTask(FacebookBidder bidder){
        this.bidder = bidder;
    }

    @Override
    public void run() {
        if(bidder.pending){
            bidder.failAudienceNetwork("timeout");
        }
    }
}
