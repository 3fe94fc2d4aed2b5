// Stand-in for MoPub's rewarded videos: one loaded video per ad unit; a show starts it, grants one unit labelled with the ad unit, and reports closed on dismiss.
package com.mopub.mobileads;

import android.os.Handler;
import android.os.Looper;

import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MoPubRewardedVideos {
    private static final Set<String> loaded = new HashSet<>();
    private static MoPubRewardedVideoListener listener;

    public static void setRewardedVideoListener(MoPubRewardedVideoListener rewardedVideoListener) {
        listener = rewardedVideoListener;
    }

    public static void loadRewardedVideo(final String adUnitId, MoPubRewardedVideoManager.RequestParameters parameters) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (MoPub.noFill || adUnitId == null || adUnitId.isEmpty()) {
                listener.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.NO_FILL);
            } else {
                loaded.add(adUnitId);
                listener.onRewardedVideoLoadSuccess(adUnitId);
            }
        });
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return loaded.contains(adUnitId);
    }

    public static void showRewardedVideo(final String adUnitId) {
        if (!loaded.remove(adUnitId)) {
            return;
        }
        // Started and completed fire together as soon as the video is presented, granting 1
        // labelled with the ad unit id; MoPub reports completion only after playback, with the
        // reward set for the ad unit.
        MoPubInterstitial.present(MoPubRewardedVideoManager.activity, () -> {
            listener.onRewardedVideoStarted(adUnitId);
            listener.onRewardedVideoCompleted(Collections.singleton(adUnitId), new MoPubReward(adUnitId, 1));
        }, () -> listener.onRewardedVideoClicked(adUnitId), () -> listener.onRewardedVideoClosed(adUnitId));
    }
}
