/*
 * Bridges a Criteo banner's callbacks to an AdController's infeed results. On receipt it fires the
 * response's impression URLs and reports the bidder's banner view with the infeed frame height. On
 * failure it reports the error code's name, and clicks go to onAdClicked.
 */
package com.soltebex.adapters;

import com.criteo.publisher.CriteoBannerAdListener;
import com.criteo.publisher.CriteoBannerView;
import com.criteo.publisher.CriteoErrorCode;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;

/**
 * Forwards Criteo banner events to the AdController infeed callbacks.
 */
class CriteoInfeedListener implements CriteoBannerAdListener {
    final AdController adapter;
    /**
     * May be null, in which case no impression URLs are fired.
     */
    final MNGRequestAdResponse response;

    CriteoInfeedListener(AdController adapter, MNGRequestAdResponse response) {
        this.adapter = adapter;
        this.response = response;
    }

    @Override
    public void onAdReceived(CriteoBannerView view) {
        // Impressions fire before infeedDidLoad is called, so whatever that method then does with
        // the result does not undo them.
        if (response != null) response.fireUrlImpressions();
        // Reports the bidder's view and the infeed frame height, not a size taken from the ad.
        adapter.infeedDidLoad(adapter.criteoBidder.getBannerView(), adapter.infeedFrame.getHeight());
    }

    @Override
    public void onAdFailedToReceive(CriteoErrorCode errorCode) {
        // A null error code reports nothing, so neither load nor failure reaches the adapter.
        if (errorCode != null) {
            // The message is the enum constant's name.
            adapter.infeedDidFail(new Exception(errorCode.name()));
        }
    }

    @Override
    public void onAdLeftApplication() {

    }

    @Override
    public void onAdClicked() {
        adapter.onAdClicked();
    }
}
