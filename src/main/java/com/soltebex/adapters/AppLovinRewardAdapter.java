/*
 * Forwards AppLovin reward validation results to an AppLovinAdapter. A verified reward is reported
 * with a null reward. A failed validation request becomes a failure carrying the code's message.
 * Over-quota, rejected and declined outcomes are ignored.
 */
package com.soltebex.adapters;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdRewardListener;

import java.util.Map;

class AppLovinRewardAdapter implements AppLovinAdRewardListener {

    final AppLovinAdapter owner;

    AppLovinRewardAdapter(AppLovinAdapter owner) {
        this.owner = owner;
    }


    @Override
    public void userRewardVerified(AppLovinAd ad, Map<String, String> resp) {
        // The reward carries no amount or currency.
        owner.rewardedVideoDidReward(null);
    }

    @Override
    public void userOverQuota(AppLovinAd ad, Map<String, String> response) {
    }

    @Override
    public void userRewardRejected(AppLovinAd ad, Map<String, String> response) {
    }

    @Override
    public void validationRequestFailed(AppLovinAd ad, int errorCode) {
        // For example, code -103 reaches the owner as an Exception with the no-internet message.
        String error = owner.errorMessage(errorCode);
        Exception e = new Exception(error);
        owner.rewardedVideoDidFail(e);
    }

    @Override
    public void userDeclinedToViewAd(AppLovinAd ad) {
    }
}
