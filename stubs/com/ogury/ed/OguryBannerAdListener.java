// Stand-in for the Ogury SDK's banner ad listener.
package com.ogury.ed;

import com.ogury.core.OguryError;

public interface OguryBannerAdListener {
    void onAdLoaded();

    void onAdDisplayed();

    void onAdError(OguryError error);

    void onAdClicked();

    void onAdClosed();
}
