package com.soltebex.adapters;

import com.soltebex.listener.MAdvertiseRewardedVideoListener;
import com.soltebex.models.MAdvertiseVideoReward;

/**
 * Forwards every rewarded-video event to the PerfAdapter.
 */
class RewardedVideoAdapterListener implements MAdvertiseRewardedVideoListener {
	final PerfAdapter controller;

	RewardedVideoAdapterListener(PerfAdapter perfadapter) {
		controller = perfadapter;
	}

	@Override
	public void onRewardedVideoAppeared() {
		controller.rewardedVideoAppeared();
	}

	@Override
	public void onRewardedVideoClicked() {
		controller.rewardedVideoClicked();
	}

	@Override
	public void onRewardedVideoClosed() {
		controller.rewardedVideoClosed();
	}

	@Override
	public void onRewardedVideoCompleted(MAdvertiseVideoReward reward) {
		controller.rewardedVideoCompleted(reward);
	}

	@Override
	public void onRewardedVideoError(Exception error) {
		controller.rewardedVideoError(error);
	}

	@Override
	public void onRewardedVideoLoaded() {
		// When a response listener is registered and the response carries ad content, that
		// response goes to the listener instead of a load being reported. Otherwise
		// rewardedVideoLoaded is called.
		if (controller.adResponseListener != null) {
			if (controller.responseProvider.getAdResponse().getAdContent() != null) {
				controller.adResponseListener.rewardedVideoAdResponse(controller.responseProvider.getAdResponse());
			} else {
				controller.rewardedVideoLoaded();
			}
		} else {
			controller.rewardedVideoLoaded();
		}
	}

}
