/*
 * Turns string events from the companion control view into player actions. Mute sets volume 0 and
 * abandons audio focus, and unmute sets 1 and requests it; each reports the new volume to the
 * buffer listener. Replay calls play(). Events that arrive with no player, or carry other strings,
 * change nothing.
 */
package com.soltebex.sdk.perf.video.util;

class VideoEventListener implements CompanionAdView.CompanionEventListener {
    final VideoPlayerView owner;

    VideoEventListener(VideoPlayerView owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(String event) {
        if (owner.mediaPlayer == null) return;

        float vol = 0;
        switch (event) {
            case "video_audio_event_mute":
                vol = 0;
                owner.volume = vol;
                owner.mediaPlayer.setVolume(vol, vol);
                VideoPlayerView.releaseAudioFocus(owner);
                if (owner.bufferListener != null) owner.bufferListener.volumeChange(vol);
                break;
            case "video_audio_event_unmute":
                vol = 1;
                owner.volume = vol;
                owner.mediaPlayer.setVolume(vol, vol);
                VideoPlayerView.requestAudioFocus(owner);
                if (owner.bufferListener != null) owner.bufferListener.volumeChange(vol);
                break;
            case "video_audio_event_replay":
                owner.play();
                break;
        }
    }
}
