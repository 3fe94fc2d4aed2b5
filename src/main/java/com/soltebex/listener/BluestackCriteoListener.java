package com.soltebex.listener;

import com.criteo.publisher.Bid;
import com.soltebex.util.AdResult;

/**
 * Callbacks for the result of a Criteo bid, tied to one bidding request.
 */
public interface BluestackCriteoListener {
    void loadCriteo(Bid winningBid, String bidId, String displayUrl, AdResult adResult, String adUnitId);
    void failCriteo(String bidId, String displayUrl, String prices, AdResult adResult);
}
