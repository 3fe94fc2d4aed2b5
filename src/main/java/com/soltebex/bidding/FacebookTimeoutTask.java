package com.soltebex.bidding;

class FacebookTimeoutTask implements Runnable {

    final FacebookBidder smartBidder;

    FacebookTimeoutTask(FacebookBidder smartBidder){
        this.smartBidder = smartBidder;
    }

    @Override
    public void run() {
        if(smartBidder.pending){
            smartBidder.failAudienceNetwork("timeout");
        }
    }
}
