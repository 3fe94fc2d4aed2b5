/*
 * Reports a Smart bid's outcome: loadSmart with the bidding response, or failSmart with no error
 * object, both with the bid id and an AdResult.
 */
package com.soltebex.listener;

import com.smartadserver.android.library.headerbidding.SASBiddingAdResponse;
import com.soltebex.util.AdResult;

/**
 * Callbacks for the result of a Smart in-app bid.
 */
public interface BluestackSASListener {
    void loadSmart(SASBiddingAdResponse response, String bidId, AdResult adResult);

    void failSmart(String bidId, AdResult adResult);
}
