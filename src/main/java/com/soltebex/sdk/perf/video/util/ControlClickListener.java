/*
 * Forwards taps on the control view's image to the owner's state listener as a video click, if one
 * is set.
 */
package com.soltebex.sdk.perf.video.util;

import android.view.View;

class ControlClickListener implements View.OnClickListener {
    final VideoPlayerView owner;

    ControlClickListener(VideoPlayerView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        if (owner.videoListener != null) owner.videoListener.videoClicked();
    }
}
