// Stand-in for the Criteo Publisher SDK's InterstitialAdUnit: an interstitial ad unit id.
package com.criteo.publisher.model;

public class InterstitialAdUnit extends AdUnit {

    public InterstitialAdUnit(String adUnitId) {
        super(adUnitId);
    }
}
