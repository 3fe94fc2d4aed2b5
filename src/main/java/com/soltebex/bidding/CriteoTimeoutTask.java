/*
 * When run, fails the bidder's bidding with "Time Out", but only while the bidder's pending flag
 * is still set.
 */
package com.soltebex.bidding;

class CriteoTimeoutTask implements Runnable {

    final CriteoBidder bidder;

    CriteoTimeoutTask(CriteoBidder bidder) {
        this.bidder = bidder;
    }

    @Override
    public void run() {
        if (bidder.pending) {
            bidder.failBidding("Time Out");
        }
    }
}
