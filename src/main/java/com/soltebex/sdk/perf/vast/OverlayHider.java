/*
 * Hides the play button; it is posted right after the button is added, so the button starts
 * hidden.
 */
package com.soltebex.sdk.perf.vast;

import android.view.View;

class OverlayHider implements Runnable {
    final VpaidBaseView view;

    OverlayHider(VpaidBaseView view) {
        this.view = view;
    }

    public void run() {
        view.playButton.setVisibility(View.GONE);
    }
}
