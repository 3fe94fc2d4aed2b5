package com.soltebex.sdk.perf.expand;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.soltebex.sdk.perf.base.BaseWebView;
import com.soltebex.sdk.perf.omid.ViewSessionListener;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.sdk.perf.util.AdPlacement;

import org.json.JSONObject;

/**
 * Web view of an MRAID creative. Once its page has loaded the host leaves LOADING; events go to
 * the creative's mraid object through the controller, and tapped links open through the host.
 */
@SuppressLint("SetJavaScriptEnabled")
public class AdWebView extends BaseWebView {

    private final ExpandableAdView host;
    private final boolean expandedView;
    private final Controller controller = new Controller();
    private final ScreenMetrics screenMetrics = new ScreenMetrics();
    private boolean loaded;

    public AdWebView(Context context, AdPlacement placement, ExpandableAdView host, MNGRequestAdResponse response, ViewSessionListener sessionListener, boolean expandedView) {
        this(context, placement, host, response, sessionListener, expandedView, false);
    }

    public AdWebView(Context context, AdPlacement placement, ExpandableAdView host, MNGRequestAdResponse response, ViewSessionListener sessionListener, boolean expandedView, boolean expandEnabled) {
        super(context);
        this.host = host;
        this.expandedView = expandedView;
        getSettings().setJavaScriptEnabled(true);
        updateViewMetrics(null);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (!loaded) {
                    loaded = true;
                    if (!AdWebView.this.expandedView) {
                        AdWebView.this.host.setState(AdState.DEFAULT, true);
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isClicked()) {
                    AdWebView.this.host.openExternalUrl(url);
                }
                return isClicked();
            }
        });
    }

    public void loadHtml(String html, String baseUrl) {
        loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public Controller getController() {
        return controller;
    }

    public ScreenMetrics getScreenMetrics() {
        return screenMetrics;
    }

    /**
     * Re-reads the screen size, then runs the optional follow-up.
     */
    public void updateViewMetrics(Runnable then) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenMetrics.screenRect.set(0, 0, metrics.widthPixels, metrics.heightPixels);
        if (then != null) {
            then.run();
        }
    }

    /**
     * Sends host events to the creative.
     */
    public class Controller {
        private boolean released;

        public void fireErrorEvent(String command, String message) {
            call("mraid.fireErrorEvent(" + JSONObject.quote(message) + "," + JSONObject.quote(command) + ")");
        }

        public void fireStateChange(AdState state) {
            call("mraid.fireStateChangeEvent(" + JSONObject.quote(state.name().toLowerCase()) + ")");
        }

        public void release() {
            released = true;
        }

        private void call(String script) {
            if (!released) {
                evaluateJavascript(script, null);
            }
        }
    }

    public static class ScreenMetrics {
        private final Rect screenRect = new Rect();

        public Rect getScreenRect() {
            return screenRect;
        }
    }
}
