/*
 * Hosts an MRAID creative. loadHtml puts mraid.js in front of the page; a page loaded by URL
 * instead has the script evaluated when its first page finishes. That first onPageFinished moves
 * the host to DEFAULT, or, in the expanded copy of the creative, tells the page it is EXPANDED.
 * Script calls enter through Bridge on the JavaScript bridge thread and are posted to the main
 * thread before they reach the host. Events go back through Controller, which stops evaluating
 * script after release.
 */
package com.soltebex.sdk.perf.expand;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.soltebex.sdk.perf.base.BaseWebView;
import com.soltebex.sdk.perf.omid.ViewSessionListener;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.sdk.perf.util.AdPlacement;
import com.soltebex.sdk.perf.util.CornerPosition;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

/**
 * Web view of an MRAID creative. It loads the creative with the mraid.js asset, whose commands
 * reach the host through {@link Bridge}. Once its page has loaded the host leaves LOADING; events
 * go to the creative's mraid object through the controller, and tapped links open through the host.
 */
@SuppressLint("SetJavaScriptEnabled")
public class AdWebView extends BaseWebView {

    /**
     * Read from the assets on first use, then cached and shared by every instance for the life of
     * the process.
     */
    private static String mraidScript;

    private final ExpandableAdView host;
    private final AdPlacement placement;
    /**
     * True for the web view shown in the expanded state; it decides which event the first page
     * load fires.
     */
    private final boolean expandedView;
    private final Controller controller = new Controller();
    private final ScreenMetrics screenMetrics = new ScreenMetrics();
    /**
     * Set only by the first onPageFinished, so later page loads neither inject the script again
     * nor change state.
     */
    private boolean loaded;
    /**
     * Set by loadHtml, which embeds the script itself; it stops onPageFinished from evaluating the
     * script a second time.
     */
    private boolean injected;

    public AdWebView(Context context, AdPlacement placement, ExpandableAdView host, MNGRequestAdResponse response, ViewSessionListener sessionListener, boolean expandedView) {
        this(context, placement, host, response, sessionListener, expandedView, false);
    }

    /**
     * The bridge is added before any page loads, so mraid.js can reach mraidBridge from its first
     * line. The screen rect is filled here, so getMetrics has a size before any later
     * updateViewMetrics call.
     */
    public AdWebView(Context context, AdPlacement placement, ExpandableAdView host, MNGRequestAdResponse response, ViewSessionListener sessionListener, boolean expandedView, boolean expandEnabled) {
        super(context);
        this.host = host;
        this.placement = placement;
        this.expandedView = expandedView;
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), "mraidBridge");
        updateViewMetrics(null);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (!loaded) {
                    loaded = true;
                    // A page loaded by URL gets the script only now.
                    if (!injected) {
                        // evaluateJavascript runs on the loaded page, so for URL-loaded creatives
                        // mraid exists only after this point.
                        evaluateJavascript(getMraidScript(), null);
                    }
                    // Reads the outer field through AdWebView.this. A normal view switches the
                    // host to DEFAULT; the expanded view sends the state straight to its own page.
                    if (!AdWebView.this.expandedView) {
                        AdWebView.this.host.setState(AdState.DEFAULT, true);
                    } else {
                        controller.fireStateChange(AdState.EXPANDED);
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // After a user tap, the URL goes to the host and returning true stops the web view
                // from loading it. Before any tap, false lets the web view load the URL itself.
                if (isClicked()) {
                    AdWebView.this.host.openExternalUrl(url);
                }
                return isClicked();
            }
        });
    }

    public void loadHtml(String html, String baseUrl) {
        injected = true;
        // The script comes before the creative's HTML so mraid exists when the creative's own
        // scripts run; the base URL resolves the creative's relative links.
        loadDataWithBaseURL(baseUrl, "<script>" + getMraidScript() + "</script>" + html, "text/html", "UTF-8", null);
    }

    private String getMraidScript() {
        if (mraidScript == null) {
            try (InputStream in = getContext().getAssets().open("mraid.js")) {
                // The \\A delimiter matches only at the start of input, so next() returns the
                // whole stream as one token.
                mraidScript = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            } catch (IOException e) {
                // Rethrown unchecked, so a missing asset reaches the caller of loadHtml or the
                // onPageFinished callback as an IllegalStateException.
                throw new IllegalStateException("mraid.js asset missing", e);
            }
        }
        return mraidScript;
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
        // These are pixels of the whole display, not of the view; getMetrics divides them by
        // density to report dp.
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
        /**
         * One-way: once set, no later event reaches the page.
         */
        private boolean released;

        public void fireErrorEvent(String command, String message) {
            // JSONObject.quote turns each argument into a valid JavaScript string literal,
            // escaping quotes and backslashes, so a message with a quote in it cannot break the
            // call. The message goes first, then the command.
            call("mraid.fireErrorEvent(" + JSONObject.quote(message) + "," + JSONObject.quote(command) + ")");
        }

        public void fireStateChange(AdState state) {
            // The enum name is lower-cased, so EXPANDED is sent as "expanded".
            call("mraid.fireStateChangeEvent(" + JSONObject.quote(state.name().toLowerCase()) + ")");
        }

        public void release() {
            released = true;
        }

        private void call(String script) {
            if (!released) {
                // WebView requires this on the main thread; every caller here already runs there,
                // either in page callbacks or inside posted bridge commands.
                evaluateJavascript(script, null);
            }
        }
    }

    /**
     * The Java side of mraid.js. Commands arrive on the web view's bridge thread and run on the
     * main thread.
     */
    class Bridge {
        /**
         * Bound to the main looper, so posted commands run on the UI thread in the order the
         * script called them.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());

        @JavascriptInterface
        public String getPlacementType() {
            // Any value other than INTERSTITIAL, including null, reports inline.
            return placement == AdPlacement.INTERSTITIAL ? "interstitial" : "inline";
        }

        /**
         * Screen size and the view's position, in dp.
         */
        @JavascriptInterface
        public String getMetrics() throws JSONException {
            // Example: a 1080x1920 screen at density 3 reports 360x640. The casts truncate, so
            // 1081 px also gives 360.
            float density = getResources().getDisplayMetrics().density;
            Rect screen = screenMetrics.getScreenRect();
            return new JSONObject()
                    .put("screen", new JSONObject().put("width", (int) (screen.width() / density)).put("height", (int) (screen.height() / density)))
                    .put("position", new JSONObject().put("x", (int) (getLeft() / density)).put("y", (int) (getTop() / density))
                            .put("width", (int) (getWidth() / density)).put("height", (int) (getHeight() / density)))
                    .toString();
        }

        @JavascriptInterface
        public void open(final String url) {
            // Posted instead of run here because host views may only be touched on the main
            // thread; open returns before the host acts.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    host.openExternalUrl(url);
                }
            });
        }

        @JavascriptInterface
        public void close() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    host.collapse();
                }
            });
        }

        @JavascriptInterface
        public void expand(final String url, final boolean useCustomClose) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    host.expand(url, useCustomClose, useCustomClose);
                }
            });
        }

        @JavascriptInterface
        public void useCustomClose(final boolean hidden) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    host.setCustomClose(hidden);
                }
            });
        }

        @JavascriptInterface
        public void resize(final int width, final int height, final int offsetX, final int offsetY, final String customClosePosition, final boolean allowOffScreen) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // CornerPosition.fromValue turns the creative's position string into the enum
                    // the host takes.
                    host.resize(width, height, offsetX, offsetY, CornerPosition.fromValue(customClosePosition), allowOffScreen);
                }
            });
        }

        /**
         * An unknown or unsupported forced orientation is reported to the creative.
         */
        @JavascriptInterface
        public void setOrientationProperties(final boolean allowOrientationChange, final String forceOrientation) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ActivityOrientation orientation;
                    try {
                        // Upper-casing with Locale.US maps portrait, landscape and none onto the
                        // enum names; any other string throws IllegalArgumentException, which is
                        // caught and turned into null.
                        orientation = ActivityOrientation.valueOf(forceOrientation.toUpperCase(Locale.US));
                    } catch (IllegalArgumentException e) {
                        orientation = null;
                    }
                    // Unknown values and values the host rejects both produce the same error event
                    // and leave the current properties unchanged.
                    if (orientation == null || !host.isOrientationSupported(orientation)) {
                        controller.fireErrorEvent(AdEvent.SET_ORIENTATION_PROPERTIES.getCommand(), "Orientation " + forceOrientation + " is not supported");
                        return;
                    }
                    host.setOrientationProperties(allowOrientationChange, orientation);
                }
            });
        }

        @JavascriptInterface
        public void playVideo(final String url) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    host.playVideo(url);
                }
            });
        }

        @JavascriptInterface
        public void storePicture(final String url) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    host.storePicture(url);
                }
            });
        }

        /**
         * The event arrives as the JSON of the creative's calendar object.
         */
        @JavascriptInterface
        public void createCalendarEvent(String event) throws JSONException {
            // Parsed on the bridge thread, so malformed JSON throws before anything is posted to
            // the host.
            JSONObject json = new JSONObject(event);
            final Map<String, String> values = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Copied into a plain string map for the posted runnable; getString gives numbers
                // and booleans as their text.
                values.put(key, json.getString(key));
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    host.createCalendarEvent(values);
                }
            });
        }
    }

    /**
     * getScreenRect returns the live rect, so callers see later updateViewMetrics values, and any
     * write through it changes what getMetrics reports.
     */
    public static class ScreenMetrics {
        private final Rect screenRect = new Rect();

        public Rect getScreenRect() {
            return screenRect;
        }
    }
}
