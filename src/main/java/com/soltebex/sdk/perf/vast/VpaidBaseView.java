/*
 * Hosts the VPAID player: a WebView loads the bundled player page, and a JavaScript bridge named
 * AndroidInterface hands the page the VAST XML and receives its ad lifecycle calls. Each bridge
 * call records currentState and forwards an AdEventType to the VpaidPlayerView set through
 * setCallback, so setCallback and setVastXml must run before the page calls in. A play button
 * overlay added after the WebView starts hidden, is shown on pause or stop and hidden on start;
 * tapping it reloads the player.
 */
package com.soltebex.sdk.perf.vast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.soltebex.sdk.perf.event.AdEventType;
import com.soltebex.sdk.perf.util.DensityUtils;

@SuppressLint("ViewConstructor")
class VpaidBaseView extends FrameLayout {

    WebView webView;
    private VpaidCallback callback;
    private VpaidJsInterface jsInterface;
    private String vastXml;

    ImageView playButton;
    private boolean finished;
    private AdEventType currentState;
    final Handler mainHandler;

    /**
     * Runs through PlayButtonSetup once the WebView is attached, so the button lies above it; the
     * posted OverlayHider then keeps it hidden until a pause or stop.
     */
    static void setupPlayButton(VpaidBaseView view) {
        view.playButton = new ImageView(view.getContext());
        // Resource 0 sets no image.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER);
        view.playButton.setLayoutParams(layoutParams);
        view.playButton.setImageResource(0);
        view.playButton.setOnClickListener(new PlayClickListener(view));
        view.addView(view.playButton);
        view.playButton.post(new OverlayHider(view));
    }

    /**
     * The finished flag lets only the first completed or error event through and drops later ones;
     * the other bridge events do not check it.
     */
    static void notifyState(final VpaidBaseView view, final AdEventType state) {
        if (!view.finished) {
            view.finished = true;

            ((VpaidPlayerView) view.callback).onAdState(state);
        }

    }

    void setCallback(VpaidCallback callback) {
        this.callback = callback;
    }

    /**
     * The bridge object was created in the constructor, so it exists when added here; the play
     * button is set up afterwards by a posted runnable.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    void setupWebView(UrlHandler clickHandler) {
        this.webView = new WebView(this.getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER);
        this.webView.setLayoutParams(layoutParams);
        this.webView.addJavascriptInterface(this.jsInterface, "AndroidInterface");
        DensityUtils.setWebViewClient(this.webView, clickHandler);
        this.addView(this.webView);
        // The client calls play() once the player page has loaded.
        this.webView.loadUrl("file:///android_asset/www/vpaid_player.html");
        this.webView.post(new PlayButtonSetup(this));
    }

    void setVastXml(@Nullable String vastXml) {
        this.vastXml = vastXml;
    }

    /**
     * The main-thread Handler is created here so the subclass can move bridge callbacks onto the
     * UI thread.
     */
    public VpaidBaseView(Context context) {
        super(context);
        mainHandler = new Handler(Looper.getMainLooper());
        this.jsInterface = new VpaidJsInterface();
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.setBackgroundColor(Color.BLACK);
    }

    /**
     * Marker type only; the bridge methods cast the callback to VpaidPlayerView, so any other
     * implementation would throw ClassCastException.
     */
    interface VpaidCallback {
    }

    /**
     * Its methods are called on the WebView's JavaScript bridge thread rather than the main
     * thread, which is why button changes are posted to playButton and state changes go through
     * onAdState.
     */
    class VpaidJsInterface {
        VpaidJsInterface() {
        }

        @JavascriptInterface
        public String getVastXML() {
            // Gives the page an empty string rather than null when no XML was set.
            return vastXml != null ? vastXml : "";
        }

        @JavascriptInterface
        public void onAdCompleted() {
            VpaidBaseView.notifyState(VpaidBaseView.this, AdEventType.completed);
        }

        @JavascriptInterface
        public void onAdError() {
            VpaidBaseView.notifyState(VpaidBaseView.this, AdEventType.error);
        }

        @JavascriptInterface
        public void onAdLoaded() {
            // A loaded ad and a video start both report video_start.
            currentState = AdEventType.video_start;

            ((VpaidPlayerView) callback).onAdState(AdEventType.video_start);
        }

        @JavascriptInterface
        public void onAdPause() {
            playButton.post(new Runnable() {
                public void run() {
                    playButton.setVisibility(View.VISIBLE);
                }
            });
            currentState = AdEventType.pause;

            ((VpaidPlayerView) callback).onAdState(AdEventType.pause);
        }

        @JavascriptInterface
        public void onAdStarted() {
            playButton.post(new Runnable() {
                public void run() {
                    playButton.setVisibility(View.GONE);
                }
            });
            currentState = AdEventType.ad_session_in_progress;

            ((VpaidPlayerView) callback).onAdState(AdEventType.ad_session_in_progress);
        }

        @JavascriptInterface
        public void onAdStopped() {
            playButton.post(new Runnable() {
                public void run() {
                    playButton.setVisibility(View.VISIBLE);
                }
            });
            currentState = AdEventType.stopped;

            ((VpaidPlayerView) callback).onAdState(AdEventType.stopped);
        }

        @JavascriptInterface
        public void onAdUserClose() {
            currentState = AdEventType.user_close;

            ((VpaidPlayerView) callback).onAdState(AdEventType.user_close);
        }

        @JavascriptInterface
        public void onAdVideoStart() {
            currentState = AdEventType.video_start;

            ((VpaidPlayerView) callback).onAdState(AdEventType.video_start);
        }
    }

}
