/*
 * Bridges Criteo banner callbacks to an AdController. A received banner is handed over at the
 * controller frame's current height. A failure becomes an Exception that carries the Criteo error
 * name. Clicks are forwarded, and leaving the application is ignored.
 */
package com.soltebex.adapters;

import com.criteo.publisher.CriteoBannerAdListener;
import com.criteo.publisher.CriteoBannerView;
import com.criteo.publisher.CriteoErrorCode;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.util.AdLogger;

class CriteoBannerListener implements CriteoBannerAdListener {
    final AdController adapter;
    final MNGRequestAdResponse response;

    CriteoBannerListener(AdController adapter, MNGRequestAdResponse response) {
        this.adapter = adapter;
        this.response = response;
    }


    @Override
    public void onAdReceived(CriteoBannerView criteoBannerView) {
        AdLogger.debug("Bluestack Bidding", "Banner Did Load From Criteo");

        this.adapter.bannerDidLoad(criteoBannerView, this.adapter.frame.getHeight());
        // Impression URLs from the bid response fire only after bannerDidLoad has the view, and
        // never on a failed receive.
        this.response.fireUrlImpressions();
    }

    @Override
    public void onAdFailedToReceive(CriteoErrorCode criteoErrorCode) {
        AdLogger.debug("Bluestack Bidding", "Banner Did Fail From Criteo");

        this.adapter.bannerDidFail(new Exception(criteoErrorCode.name()));
    }

    @Override
    public void onAdLeftApplication() {
    }

    @Override
    public void onAdClicked() {
        this.adapter.onAdClicked();
    }
}
