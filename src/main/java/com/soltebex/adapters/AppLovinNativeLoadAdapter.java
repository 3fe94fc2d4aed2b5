/*
 * Receives AppLovin native load results for an AppLovinAdapter. On success it builds the native
 * object, stores it on the owner and reports it loaded. On failure it wraps the code's message in
 * an Exception.
 */
package com.soltebex.adapters;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;

import java.util.List;

class AppLovinNativeLoadAdapter implements AppLovinNativeAdLoadListener {

    final AppLovinAdapter owner;

    AppLovinNativeLoadAdapter(AppLovinAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onNativeAdsLoaded(List<AppLovinNativeAd> nativeAds) {
        // buildNativeObject returns an object even for an empty list, so an empty result is still
        // reported as loaded.
        owner.nativeObject = AppLovinAdapter.buildNativeObject(owner, nativeAds,owner.mContext);
        owner.nativeObjectDidLoad(owner.nativeObject);
    }

    @Override
    public void onNativeAdsFailedToLoad(int errorCode) {
        String error = owner.errorMessage(errorCode);
        Exception e = new Exception(error);
        owner.nativeObjectDidFail(e);
    }
}
