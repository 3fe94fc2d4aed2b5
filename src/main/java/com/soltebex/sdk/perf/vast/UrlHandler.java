/*
 * Two-method callback contract: implementers consume URLs and expose their VastAdLayout.
 */
package com.soltebex.sdk.perf.vast;

/**
 * Receives the URLs the player page navigates to, so the WebView does not load them.
 */
public interface UrlHandler {

    void handleUrl(String url);

    // the layout that created this handler
    VastAdLayout getAdLayout();
}
