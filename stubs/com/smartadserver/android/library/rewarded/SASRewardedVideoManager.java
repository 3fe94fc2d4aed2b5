// Stand-in for the Smart AdServer rewarded video manager: a load answers on the main thread for a valid
// placement or a bid response, else with an error; show runs a shown/reward (1 "coins")/closed cycle
// without opening a screen, or reports a show failure when nothing is loaded. No network.
package com.smartadserver.android.library.rewarded;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.smartadserver.android.library.headerbidding.SASBiddingAdResponse;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.model.SASAdPlacement;
import com.smartadserver.android.library.model.SASReward;
import com.smartadserver.android.library.util.SASConfiguration;

public class SASRewardedVideoManager {

    private final SASAdPlacement placement;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoListener listener;
    private boolean loaded;
    private boolean destroyed;

    public interface RewardedVideoListener {
        void onRewardedVideoAdLoaded(SASRewardedVideoManager manager, SASAdElement adElement);

        void onRewardedVideoAdFailedToLoad(SASRewardedVideoManager manager, Exception e);

        void onRewardedVideoAdShown(SASRewardedVideoManager manager);

        void onRewardedVideoAdFailedToShow(SASRewardedVideoManager manager, Exception e);

        void onRewardedVideoAdClosed(SASRewardedVideoManager manager);

        void onRewardReceived(SASRewardedVideoManager manager, SASReward reward);

        void onRewardedVideoAdClicked(SASRewardedVideoManager manager);

        void onRewardedVideoEvent(SASRewardedVideoManager manager, int event);

        void onRewardedVideoEndCardDisplayed(SASRewardedVideoManager manager, ViewGroup endCardView);
    }

    public SASRewardedVideoManager(Context context, SASAdPlacement placement) {
        this.placement = placement;
    }

    /**
     * The bid response is ignored and the placement is left null, so every load from it succeeds.
     * The Smart SDK instead loads the ad that the response carries.
     */
    public SASRewardedVideoManager(Context context, SASBiddingAdResponse response) {
        this.placement = null;
    }

    public void setRewardedVideoListener(RewardedVideoListener listener) {
        this.listener = listener;
    }

    public void loadRewardedVideo() {
        String error = placement == null ? null : placement.invalidReason();
        handler.post(() -> {
            SASConfiguration.getSharedInstance().log("rewarded: " + (error == null ? "loaded" : error));
            if (destroyed) {
                return;
            }
            loaded = error == null;
            if (listener == null) {
                return;
            }
            if (loaded) {
                listener.onRewardedVideoAdLoaded(this, new SASAdElement(0, 0));
            } else {
                listener.onRewardedVideoAdFailedToLoad(this, new Exception(error));
            }
        });
    }

    public boolean hasRewardedVideo() {
        return loaded;
    }

    public void showRewardedVideo() {
        if (!loaded) {
            handler.post(() -> listener.onRewardedVideoAdFailedToShow(this, new Exception("No ad loaded")));
            return;
        }
        loaded = false;
        handler.post(() -> listener.onRewardedVideoAdShown(this));
        handler.post(() -> listener.onRewardReceived(this, new SASReward("coins", 1.0)));
        handler.post(() -> listener.onRewardedVideoAdClosed(this));
    }

    public void onDestroy() {
        destroyed = true;
        loaded = false;
    }
}
