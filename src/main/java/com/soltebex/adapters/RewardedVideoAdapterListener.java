package com.soltebex.adapters;

import com.soltebex.listener.MAdvertiseRewardedVideoListener;
import com.soltebex.models.MAdvertiseVideoReward;

/**
 * Forwards every rewarded-video event to the PerfAdapter.
 */
class RewardedVideoAdapterListener implements MAdvertiseRewardedVideoListener {
	final PerfAdapter adapter;

	RewardedVideoAdapterListener(PerfAdapter perfAdapter) {
		adapter = perfAdapter;
	}

	@Override
	public void onRewardedVideoAppeared() {
		adapter.rewardedVideoDidAppear();
	}

	@Override
	public void onRewardedVideoClicked() {
		adapter.rewardedVideoDidClick();
	}

	@Override
	public void onRewardedVideoClosed() {
		adapter.rewardedVideoDidClose();
	}

	@Override
	public void onRewardedVideoCompleted(MAdvertiseVideoReward reward) {
		adapter.rewardedVideoDidReward(reward);
	}

	@Override
	public void onRewardedVideoError(Exception error) {
		adapter.rewardedVideoDidFail(error);
	}

	@Override
	public void onRewardedVideoLoaded() {
		// When a response listener is registered and the response carries a bidding response,
		// that response goes to the listener instead of a load being reported. Otherwise
		// rewardedVideoDidLoad is called.
		if (adapter.bluestackListener != null) {
			if (adapter.rewardedVideoAd.getAdResponse().getBiddingResponse() != null) {
				adapter.stopTimeout();
				adapter.bluestackListener.rewardedVideoAdResponse(adapter.rewardedVideoAd.getAdResponse());
			} else {
				adapter.rewardedVideoDidLoad();
			}
		} else {
			adapter.rewardedVideoDidLoad();
		}
	}

}
