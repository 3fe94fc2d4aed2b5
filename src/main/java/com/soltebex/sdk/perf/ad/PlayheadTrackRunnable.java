/*
 * Sends the ad's progress trackers once, with the configured progress offset as the playhead, and
 * only while the owning view is attached.
 */
package com.soltebex.sdk.perf.ad;

class PlayheadTrackRunnable implements Runnable {
	
	final VideoAdView owner;
	
	PlayheadTrackRunnable(VideoAdView owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		if (owner.attached) {
			owner.tracker.dispatchTrackers(owner.vastConfiguration.getProgressTrackers(), null, owner.vastConfiguration.getProgressOffset(), owner.mediaFile.getUrl(), owner.getContext());
		}
	}
}
