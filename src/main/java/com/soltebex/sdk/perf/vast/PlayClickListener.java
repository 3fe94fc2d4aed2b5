/*
 * Hides the button and reloads the bundled player page; the web client calls play() again when
 * that load finishes, restarting playback.
 */
package com.soltebex.sdk.perf.vast;

import android.view.View;

class PlayClickListener implements View.OnClickListener {
    final VpaidBaseView view;

    PlayClickListener(VpaidBaseView view) {
        this.view = view;
    }
    @Override
    public void onClick(View v) {
        view.playButton.setVisibility(View.GONE);
        view.webView.loadUrl("file:///android_asset/www/vpaid_player.html");
    }
}
