package com.soltebex.bidding;

class CriteoTimeoutTask implements Runnable {

    final CriteoBidder loader;

    CriteoTimeoutTask(CriteoBidder loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        if (loader.pending) {
            loader.failBidding("Time Out");
        }
    }
}
