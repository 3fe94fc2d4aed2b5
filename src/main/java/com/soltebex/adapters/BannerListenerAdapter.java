/*
 * Forwards Google Mobile Ads banner events to the owning GoogleAdsAdapter: clicks, load failures
 * wrapped as an Exception holding the error's text, and loads.
 */
package com.soltebex.adapters;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

class BannerListenerAdapter extends AdListener {
    final GoogleAdsAdapter owner;

    BannerListenerAdapter(GoogleAdsAdapter googleAdsAdapter) {
        super();
        owner = googleAdsAdapter;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        owner.onAdClicked();
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        owner.bannerDidFail(new Exception(loadAdError.toString()));
    }

    @Override
    public void onAdLoaded() {
        // The owner's bannerView and bannerHeight are read at load time, so the owner must set
        // them before the load completes.
        owner.bannerDidLoad(owner.bannerView, owner.bannerHeight);
    }
}
