package com.soltebex.listener;

import com.criteo.publisher.Bid;
import com.soltebex.util.AdResult;

/**
 * Callbacks for the result of a Criteo bid, tied to one tag and auction.
 */
public interface BluestackCriteoListener {
    void loadCriteo(Bid winningBid, String tagId, String location, AdResult adResult, String auctionId);
    void failCriteo(String tagId, String location, String auctionId, AdResult adResult);
}
