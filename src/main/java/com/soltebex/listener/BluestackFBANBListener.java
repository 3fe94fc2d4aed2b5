/*
 * Callbacks for an Audience Network bid result, either a bidder token with its placement or a
 * failure.
 */
package com.soltebex.listener;

import com.soltebex.util.AdResult;

public interface BluestackFBANBListener {
    void loadAudienceNetwork(String bidderToken, String bidId, AdResult adResult, String placementId, String propertyId);
    void failAudienceNetwork(String bidId, AdResult adResult);
}
