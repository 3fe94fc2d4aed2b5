/*
 * Forwards each AppLovin click to the adapter's onAdClicked and ignores which ad was clicked.
 */
package com.soltebex.adapters;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;

class AppLovinClickListener implements AppLovinAdClickListener {

    final AppLovinAdapter adapter;

    AppLovinClickListener(AppLovinAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void adClicked(AppLovinAd appLovinAd) {
        adapter.onAdClicked();
    }
}
