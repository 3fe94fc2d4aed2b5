/*
 * Drives the bundled player page: when it finishes loading, play() is invoked, and every
 * click-through goes to the UrlHandler instead of loading in the WebView.
 */
package com.soltebex.sdk.perf.vast;

import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

/**
 * Sends every navigation to the UrlHandler and releases the layout on load errors.
 */
public class VpaidWebViewClient extends WebViewClient {

    private UrlHandler callback;

    public VpaidWebViewClient(@NonNull UrlHandler callback) {
        this.callback = callback;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onLoadResource(WebView view, String url) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Matches the bundled page by its suffix, which includes reloads from the play button, so
        // each load restarts playback; other pages never get play().
        if (url.endsWith("www/vpaid_player.html"))
            view.loadUrl("javascript:play()");
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // There is no main-frame check, so a failing subresource also tears the ad down; this
        // overload only runs on API 23 and later.
        callback.getAdLayout().release();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        callback.getAdLayout().release();
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onPageCommitVisible(WebView view, String url) {

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Returning true keeps the WebView on the player page while the handler opens the URL and
        // reports a click; this overload serves API 24 and later, and the string overload below
        // serves older releases.
        callback.handleUrl(request.getUrl().toString());
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        callback.handleUrl(url);
        return true;
    }
}
