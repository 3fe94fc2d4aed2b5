package com.soltebex.listener;

import com.soltebex.util.AdResult;

/**
 * Callbacks for an Audience Network load. Success also carries the bidding token.
 */
public interface BluestackFBANBListener {
    void loadAudienceNetwork(String tagId, String location, AdResult adResult, String auctionId, String biddingToken);
    void failAudienceNetwork(String tagId, AdResult adResult);
}
