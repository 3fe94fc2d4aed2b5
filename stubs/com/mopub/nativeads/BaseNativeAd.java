// Stand-in for MoPub's base native ad: holds the listener its events go to.
package com.mopub.nativeads;

public abstract class BaseNativeAd {
    NativeAd.MoPubNativeEventListener eventListener;
}
