// Stand-in for the Ogury SDK's thumbnail ad listener.
package com.ogury.ed;

import com.ogury.core.OguryError;

public interface OguryThumbnailAdListener {
    void onAdLoaded();

    void onAdDisplayed();

    void onAdError(OguryError error);

    void onAdClicked();

    void onAdClosed();
}
