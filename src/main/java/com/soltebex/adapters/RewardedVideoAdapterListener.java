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
		controller.rewardedVideoDidAppear();
	}

	@Override
	public void onRewardedVideoClicked() {
		controller.rewardedVideoDidClick();
	}

	@Override
	public void onRewardedVideoClosed() {
		controller.rewardedVideoDidClose();
	}

	@Override
	public void onRewardedVideoCompleted(MAdvertiseVideoReward reward) {
		controller.rewardedVideoDidReward(reward);
	}

	@Override
	public void onRewardedVideoError(Exception error) {
		controller.rewardedVideoDidFail(error);
	}

	@Override
	public void onRewardedVideoLoaded() {
		// When a response listener is registered and the response carries a bidding response,
		// that response goes to the listener instead of a load being reported. Otherwise
		// rewardedVideoDidLoad is called.
		if (controller.bluestackListener != null) {
			if (controller.rewardedVideoAd.getAdResponse().getBiddingResponse() != null) {
				controller.stopTimeout();
				controller.bluestackListener.rewardedVideoAdResponse(controller.rewardedVideoAd.getAdResponse());
			} else {
				controller.rewardedVideoDidLoad();
			}
		} else {
			controller.rewardedVideoDidLoad();
		}
	}

}
