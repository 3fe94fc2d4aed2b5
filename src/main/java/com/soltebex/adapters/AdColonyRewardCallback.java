package com.soltebex.adapters;

import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.soltebex.models.MAdvertiseVideoReward;

/**
 * Converts a successful AdColony reward into the SDK reward model, using its name and amount.
 */
final class AdColonyRewardCallback implements AdColonyRewardListener {
    final AdColonyAdapter adapter;

    AdColonyRewardCallback(AdColonyAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onReward(AdColonyReward adcolonyReward) {
        if (adcolonyReward.success()) {
            adapter.rewardedVideoDidReward(new MAdvertiseVideoReward(adcolonyReward.getRewardName(), adcolonyReward.getRewardAmount()));
        }
    }
}
