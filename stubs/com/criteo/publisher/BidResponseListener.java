// Stand-in for the Criteo Publisher SDK's BidResponseListener: gets the bid, or null for no bid.
package com.criteo.publisher;

public interface BidResponseListener {
    void onResponse(Bid bid);
}
