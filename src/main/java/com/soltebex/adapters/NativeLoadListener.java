/*
 * Handles MoPub native load results for a MoPubNativeAdapter. Only static native ads are accepted.
 * These are stored on the adapter, turned into the adapter's native object and reported as loaded.
 * Any other ad type, and any network failure, is reported through nativeObjectDidFail.
 */
package com.soltebex.adapters;

import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.StaticNativeAd;

class NativeLoadListener implements MoPubNative.MoPubNativeNetworkListener {
    final MoPubNativeAdapter adapter;
    NativeLoadListener(MoPubNativeAdapter nativeAdapter) {
        adapter = nativeAdapter;
    }

    @Override
    public void onNativeFail(NativeErrorCode errorCode) {
        adapter.nativeObjectDidFail(new Exception("Error code: " + errorCode));
    }

    @Override
    public void onNativeLoad(NativeAd nativeAd) {
        // The adapter's event listener is attached before the ad type is checked, so it is
        // attached even when the ad is then rejected.
        nativeAd.setMoPubNativeEventListener(adapter.nativeListener);
        BaseNativeAd baseNativeAd = nativeAd.getBaseNativeAd();
        if (baseNativeAd instanceof StaticNativeAd) {
            // staticNativeAd must be set before buildNativeObject runs, because building reads the
            // ad from the adapter.
            adapter.staticNativeAd = (StaticNativeAd) baseNativeAd;
            MoPubNativeAdapter.buildNativeObject(adapter);
            adapter.nativeObjectDidLoad(adapter.nativeObject);
        }
        else {
            adapter.nativeObjectDidFail(new Exception("Error fetching assets."));
        }
    }
}
