/*
 * Forwards HTML and video view events to the AdContentView helpers, so loads and errors obey its
 * silent flag while clicks do not. Close and shown events are ignored.
 */
package com.soltebex.sdk.perf.banner;

import com.soltebex.sdk.perf.view.HtmlAdView;

class HtmlViewHandler implements HtmlAdView.AdViewListener {
    final AdContentView content;

    HtmlViewHandler(AdContentView _content) {
        content = _content;
    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void onAdFailed(String _error) {
        AdContentView.notifyError(content, _error);
    }

    @Override
    public void onAdLoaded() {
        AdContentView.notifyLoaded(content);
    }

    @Override
    public void onAdClicked() {
        AdContentView.notifyClicked(content);
    }

    @Override
    public void onAdShown() {

    }
}
