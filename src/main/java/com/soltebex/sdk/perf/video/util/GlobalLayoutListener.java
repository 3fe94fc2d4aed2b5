/*
 * Resizes the owner's video once after the next layout pass, then unregisters itself and clears
 * the owner's flag so a later listener can be added.
 */
package com.soltebex.sdk.perf.video.util;

import android.view.ViewTreeObserver;

class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final VideoPlayerView owner;

    GlobalLayoutListener(VideoPlayerView owner) {
        this.owner = owner;
    }

    @Override
    public void onGlobalLayout() {
        owner.updateVideoLayout();
        owner.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        owner.layoutListenerAdded = false;
    }
}
