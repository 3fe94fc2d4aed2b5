// Stand-in for the Smart AdServer header-bidding price (CPM and currency).
package com.smartadserver.android.library.headerbidding;

public class SASBiddingAdPrice {

    private final double cpm;
    private final String currency;

    SASBiddingAdPrice(double cpm, String currency) {
        this.cpm = cpm;
        this.currency = currency;
    }

    public double getCpm() {
        return cpm;
    }

    public String getCurrency() {
        return currency;
    }
}
