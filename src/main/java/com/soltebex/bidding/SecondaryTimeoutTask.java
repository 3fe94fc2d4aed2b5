package com.soltebex.bidding;

class SecondaryTimeoutTask implements Runnable {

    final CriteoBidder loader;

    SecondaryTimeoutTask(CriteoBidder loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        if (loader.pending) {
            loader.failBidding("Time Out");
        }
    }
}
