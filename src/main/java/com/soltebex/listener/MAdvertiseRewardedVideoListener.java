/*
 * Has one method per rewarded video event: load, error, appearance, click, close and completion.
 * Only the error and the completion carry data.
 */
package com.soltebex.listener;

import com.soltebex.models.MAdvertiseVideoReward;

/**
 * Rewarded video events. The reward may be null when the network gives none.
 */
public interface MAdvertiseRewardedVideoListener {
    void onRewardedVideoLoaded();

    void onRewardedVideoError(Exception exception);

    void onRewardedVideoAppeared();

    void onRewardedVideoClicked();

    void onRewardedVideoClosed();

    void onRewardedVideoCompleted(MAdvertiseVideoReward reward);
}
