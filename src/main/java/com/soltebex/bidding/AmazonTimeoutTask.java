/*
 * Runnable posted on the loader's main-looper handler; if no bid result has arrived when it runs,
 * it fails the bid with "Time Out".
 */
package com.soltebex.bidding;

class AmazonTimeoutTask implements Runnable {

    final AmazonBidLoader loader;

    AmazonTimeoutTask(AmazonBidLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        if (loader.active) {
            loader.failBid(null, "Time Out");
        }
    }
}
