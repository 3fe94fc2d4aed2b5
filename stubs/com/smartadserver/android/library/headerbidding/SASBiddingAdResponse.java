// Stand-in for the Smart AdServer header-bidding response: the won bid's price; banner views and
// managers built from it render it without a further request.
package com.smartadserver.android.library.headerbidding;

public class SASBiddingAdResponse {

    private final SASBiddingAdPrice biddingAdPrice;

    SASBiddingAdResponse(SASBiddingAdPrice biddingAdPrice) {
        this.biddingAdPrice = biddingAdPrice;
    }

    public SASBiddingAdPrice getBiddingAdPrice() {
        return biddingAdPrice;
    }
}
