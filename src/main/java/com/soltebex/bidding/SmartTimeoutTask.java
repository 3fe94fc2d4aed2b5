/*
 * Timeout runnable posted by SmartBidder that fails it with the reason "Time Out", but only if no
 * outcome has been reported yet.
 */
package com.soltebex.bidding;

class SmartTimeoutTask implements Runnable {

    final SmartBidder smartBidder;

    SmartTimeoutTask(SmartBidder smartBidder){
        this.smartBidder = smartBidder;
    }

    @Override
    public void run() {
        if(smartBidder.pending){
            smartBidder.failSmart("Time Out");
        }
    }
}
