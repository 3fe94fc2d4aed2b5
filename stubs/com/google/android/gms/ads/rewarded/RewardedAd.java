// Stand-in for the Google Mobile Ads SDK class RewardedAd: show opens nothing and reports the
// open, the reward in StandIn.reward and the close.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.StandIn;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;

public final class RewardedAd {
    private final String adUnitId;
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(PublisherAdRequest request, RewardedAdLoadCallback callback) {
        StandIn.answer(adUnitId, request, () -> {
            loaded = true;
            callback.onRewardedAdLoaded();
        }, callback::onRewardedAdFailedToLoad);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * The activity is ignored here, while the SDK presents the ad in it.
     */
    public void show(Activity activity, RewardedAdCallback callback) {
        if (!loaded) {
            StandIn.post(() -> callback.onRewardedAdFailedToShow(new AdError(1, "Ad not ready")));
            return;
        }
        loaded = false;
        RewardItem reward = StandIn.reward;
        StandIn.post(() -> {
            callback.onRewardedAdOpened();
            callback.onUserEarnedReward(reward);
            callback.onRewardedAdClosed();
        });
    }
}
