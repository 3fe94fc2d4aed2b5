/*
 * Maps companion and audio event names from the ad's companion views to tracker lists of the
 * owning VideoAdView. It dispatches them with the current video position and media URL. Names
 * first become an index, then the index picks the list; unknown names do nothing.
 */
package com.soltebex.sdk.perf.ad;

import com.soltebex.sdk.perf.vast.util.MNGTracker;
import com.soltebex.sdk.perf.video.util.CompanionAdView;

import java.util.List;

class VideoEventHandler implements CompanionAdView.CompanionEventListener {
	
	final VideoAdView owner;
	
	VideoEventHandler(VideoAdView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onEvent(String event) {
		List<MNGTracker> trackers;
		
		int eventIndex;
		switch (event) {
		case "video_companion_event_portrait":
			eventIndex = 1;
			break;
		case "video_companion_event_landscape":
			eventIndex = 2;
			break;
		case "video_audio_event_mute":
			eventIndex = 3;
			break;
		case "video_audio_event_unmute":
			eventIndex = 4;
			break;
		case "video_audio_event_replay":
			// Replay maps to index 0, which no case of the second switch handles, so a replay
			// sends no trackers.
			eventIndex = 0;
			break;
		default:
			eventIndex = -1;
			break;
		}
		
		switch (eventIndex) {
		case 1:
			// Companion events take the tracking list of the matching portrait or landscape
			// companion.
			trackers = owner.vastConfiguration.getPortraitCompanion().getTrackingEvents();
			owner.tracker.dispatchTrackers(trackers, null, owner.videoView.getPosition(), owner.mediaFile.getUrl(), owner.getContext());
			break;
			
		case 2:
			trackers = owner.vastConfiguration.getLandscapeCompanion().getTrackingEvents();
			owner.tracker.dispatchTrackers(trackers, null, owner.videoView.getPosition(), owner.mediaFile.getUrl(), owner.getContext());
			break;
			
		case 3:
			trackers = owner.vastConfiguration.getMuteTrackers();
			owner.tracker.dispatchTrackers(trackers, null, owner.videoView.getPosition(), owner.mediaFile.getUrl(), owner.getContext());
			break;
			
		case 4:
			trackers = owner.vastConfiguration.getUnmuteTrackers();
			owner.tracker.dispatchTrackers(trackers, null, owner.videoView.getPosition(), owner.mediaFile.getUrl(), owner.getContext());
			break;
			
		default:
			break;
		}
	}
}
