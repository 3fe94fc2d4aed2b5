/*
 * Forwards taps on the overlay laid over the video to the owner's state listener as a video click,
 * if one is set.
 */
package com.soltebex.sdk.perf.video.util;

import android.view.View;

class OverlayClickListener implements View.OnClickListener {
    final VideoPlayerView owner;

    OverlayClickListener(VideoPlayerView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.videoListener != null) owner.videoListener.videoClicked();
    }
}
