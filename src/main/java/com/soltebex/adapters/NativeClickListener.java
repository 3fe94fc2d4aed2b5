/*
 * Passes a click on a native ad view to the MoPub static native ad, but only when an ad has loaded
 * and it has a click destination URL.
 */
package com.soltebex.adapters;

import android.view.View;

class NativeClickListener implements View.OnClickListener {
    final MoPubNativeAdapter adapter;
    NativeClickListener(MoPubNativeAdapter nativeAdapter) {
        adapter = nativeAdapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.staticNativeAd != null && adapter.staticNativeAd.getClickDestinationUrl() != null)
            adapter.staticNativeAd.handleClick(v);
    }
}
