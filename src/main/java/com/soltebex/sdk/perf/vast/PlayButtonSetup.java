/*
 * Defers play button creation to the WebView's message queue, so the button is added after the
 * WebView and drawn above it.
 */
package com.soltebex.sdk.perf.vast;

class PlayButtonSetup implements Runnable{
    final VpaidBaseView view;

    PlayButtonSetup(VpaidBaseView view) {
        this.view = view;
    }

    public void run() {
        VpaidBaseView.setupPlayButton(this.view);
    }
}
