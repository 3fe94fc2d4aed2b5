/*
 * On load, installs a click handler, stores the element on the controller and reports a native
 * object built from it. A failure passes the SDK exception through unchanged.
 */
package com.soltebex.adapters;

import com.smartadserver.android.library.model.SASNativeAdElement;
import com.smartadserver.android.library.model.SASNativeAdManager;

/**
 * Handles Smart native ad loads for InterstitialBannerController and routes clicks through the adapter.
 */
class SasNativeAdListener implements SASNativeAdManager.NativeAdListener {
    final InterstitialBannerController adapter;

    SasNativeAdListener(InterstitialBannerController adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onNativeAdLoaded(final SASNativeAdElement nativeAdElement) {
        // The handler counts the click, opens clickUrl through
        // InterstitialBannerController.openUrl and returns true. It is installed before the load
        // is reported, so clicks from the first display already go through it.
        nativeAdElement.setClickHandler(new SASNativeAdElement.ClickHandler() {
            @Override
            public boolean handleClick(String clickUrl, SASNativeAdElement nativeAdElement) {
                adapter.onAdClicked();
                InterstitialBannerController.openUrl(adapter, clickUrl);
                return true;
            }
        });
        // The element is stored before nativeObjectDidLoad, so the controller already holds it
        // when the load is reported.
        this.adapter.nativeAdElement = nativeAdElement;
        this.adapter.nativeObjectDidLoad(InterstitialBannerController.buildNativeObject(this.adapter, nativeAdElement, adapter.mContext));
    }

    @Override
    public void onNativeAdFailedToLoad(Exception e) {
        this.adapter.nativeObjectDidFail(e);
    }
}
