/*
 * Reports an AppLovin interstitial load result to the adapter, storing a received ad in
 * interstitialAd first.
 */
package com.soltebex.adapters;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;

/**
 * Interstitial load listener for AppLovinAdapter.
 */
class AppLovinInterstitialLoadListener implements AppLovinAdLoadListener {
	final AppLovinAdapter adapter;

	AppLovinInterstitialLoadListener(AppLovinAdapter appLovinAdapter) {
		adapter = appLovinAdapter;
	}

	@Override
	public void adReceived(AppLovinAd ad) {
		// The ad is stored before the load is reported, so it is present when the load is handled.
		adapter.interstitialAd = ad;
		adapter.interstitialDidLoad();
	}

	@Override
	public void failedToReceiveAd(int errorCode) {
		// On failure nothing is stored, so interstitialAd keeps any earlier value.
		adapter.interstitialDidFail(new Exception(adapter.errorMessage(errorCode)));
	}
}
