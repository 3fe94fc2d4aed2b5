/*
 * Reacts to system audio focus changes for its owner view by silencing the player on any focus
 * loss and restoring the kept volume on a gain. It reads and writes the owner's shared volume and
 * lastVolume fields. It reports to the buffer listener only when audibility changes, and mirrors
 * the muted state on the control view.
 */
package com.soltebex.sdk.perf.video.util;

import android.media.AudioManager;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    final VideoPlayerView owner;

    AudioFocusListener(VideoPlayerView owner) {
        this.owner = owner;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {

        // Focus events can arrive before loadVideo or after release, when there is no player.
        if (owner.mediaPlayer == null) return;

        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                owner.mediaPlayer.setVolume(owner.lastVolume, owner.lastVolume);

                if (owner.bufferListener != null && owner.lastVolume != 0)
                    owner.bufferListener.volumeChange(1);
                if (owner.controls != null)
                    if (owner.lastVolume == 0) owner.controls.setMuted();
                    else owner.controls.setUnmuted();
                owner.volume = owner.lastVolume;
                return;
            // Both kinds of loss mute the same way; for example, volume 1 becomes 0 here and
            // lastVolume keeps 1 below.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                owner.mediaPlayer.setVolume(0, 0);

                if (owner.bufferListener != null && owner.volume != 0)
                    owner.bufferListener.volumeChange(0);
                if (owner.controls != null) owner.controls.setMuted();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                owner.mediaPlayer.setVolume(0, 0);

                if (owner.bufferListener != null && owner.volume != 0)
                    owner.bufferListener.volumeChange(0);
                if (owner.controls != null) owner.controls.setMuted();
                break;
            default:
                return;
        }
        // keep the volume to restore once focus is regained; a second loss in a row finds it
        // already kept
        if (owner.volume != 0) owner.lastVolume = owner.volume;
        owner.volume = 0;
    }
}
