// Stand-in for the Ogury SDK's interstitial ad listener.
package com.ogury.ed;

import com.ogury.core.OguryError;

public interface OguryInterstitialAdListener {
    void onAdLoaded();

    void onAdDisplayed();

    void onAdError(OguryError error);

    void onAdClicked();

    void onAdClosed();
}
