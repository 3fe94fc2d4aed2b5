// Stand-in for AppLovin's native ad service: answers on the main thread with one native ad built from the app's own identity.
package com.applovin.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinSdk;

import java.util.Collections;

public class AppLovinNativeAdService {
    private final Context context;

    public AppLovinNativeAdService(Context context) {
        this.context = context;
    }

    public void loadNextAd(final AppLovinNativeAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (AppLovinSdk.noFill) {
                listener.onNativeAdsFailedToLoad(204);
            } else {
                listener.onNativeAdsLoaded(Collections.singletonList(new AppLovinNativeAd(context)));
            }
        });
    }
}
