/*
 * Static helpers for the ad code: dp and pixel conversion, screen size from display metrics, a
 * network check before full-screen ads, opening URLs and firing tracking calls, macro substitution
 * from request parameters, web view setup, corner layout rules, flag tests, orientation and last
 * known location. The only shared state is the cached thread pool that callUrl uses and the
 * logging switch that log reads.
 */
package com.soltebex.sdk.perf.util;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.soltebex.sdk.perf.request.MNGRequestBuilder;
import com.soltebex.sdk.perf.vast.UrlHandler;
import com.soltebex.sdk.perf.vast.VpaidWebViewClient;

import java.net.HttpURLConnection;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Static helpers of the ad SDK: units, screen, network, URLs and layout.
 */
public class DensityUtils {

    /**
     * A cached pool creates threads as needed and reuses idle ones, so tracking calls do not queue
     * behind each other.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Stays false until setLogging(true), and log prints nothing while it is false.
     */
    private static boolean logging;

    private DensityUtils() {
    }

    public static void setLogging(boolean enabled) {
        logging = enabled;
    }

    public static float dpToPx(float dp, Context context) {
        // density is the dp scale factor; at 2.0, 16dp gives 32px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float pxToDp(int px, Context context) {
        // The int is divided by a float, so the fraction is kept: 25px at density 2.0 gives
        // 12.5dp.
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * True when a network connection is up, so a full-screen ad can load its content.
     */
    public static boolean canShowAd(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and a missing active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Opens the URL in a browser (there is no in-app browser, so both targets do that).
     */
    public static void openUrl(String url, OpenTarget target, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app can open the URL, the failure is only logged and the caller sees no
            // error.
            log("no activity for " + url);
        }
    }

    /**
     * Replaces soltebex:adid, soltebex:zoneid, soltebex:urlclick and soltebex:<request key> (for
     * example soltebex:placement). Null text gives null.
     */
    public static String replaceMacros(String text, int adId, String urlClick, MNGRequestBuilder builder, String zoneId) {
        if (text == null) {
            return null;
        }
        // The three fixed macros are replaced before the request keys. A null zone id or click URL
        // becomes an empty string, so those macros never stay in the text.
        text = text.replace("soltebex:adid", String.valueOf(adId))
                .replace("soltebex:zoneid", zoneId == null ? "" : zoneId)
                .replace("soltebex:urlclick", urlClick == null ? "" : urlClick);
        if (builder != null) {
            for (Map.Entry<String, String> param : builder.getParams().entrySet()) {
                if (param.getValue() != null) {
                    // Keys are taken in the builder's insertion order. Macros for keys with null
                    // values stay in the text unchanged. With placement "home",
                    // "p=soltebex:placement" becomes "p=home".
                    text = text.replace("soltebex:" + param.getKey(), param.getValue());
                }
            }
        }
        return text;
    }

    /**
     * Sends a GET to the URL on a worker thread and ignores the answer.
     */
    public static void callUrl(final String url) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = SecureHttpConnection.openConnection(url);
                    // Reading the status code makes the request go out. The body is never read,
                    // and failures are logged only when logging is on.
                    connection.getResponseCode();
                } catch (Exception e) {
                    log("call failed: " + url);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    /**
     * Prepares a VPAID player web view: JavaScript, playback without a tap, navigations to the
     * handler.
     */
    @android.annotation.SuppressLint("SetJavaScriptEnabled")
    public static void setWebViewClient(WebView webView, UrlHandler handler) {
        webView.getSettings().setJavaScriptEnabled(true);
        // Lets the player start media without a tap; together with JavaScript, this lets the
        // player's scripts start the video.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.setWebViewClient(new VpaidWebViewClient(handler));
    }

    public static RelativeLayout.LayoutParams getCornerLayoutParams(CornerPosition position) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Any value other than the two bottom corners, null included, aligns to the top, and only
        // the two left corners align left, so null gives the top right.
        boolean top = position != CornerPosition.BOTTOMLEFT && position != CornerPosition.BOTTOMRIGHT;
        boolean left = position == CornerPosition.TOPLEFT || position == CornerPosition.BOTTOMLEFT;
        params.addRule(top ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(left ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
        return params;
    }

    public static boolean hasFlag(int flags, int flag) {
        // Every bit of flag must be set: flags 0b0110 with flag 0b0010 gives true, and with 0b0011
        // gives false. A flag of 0 always gives true.
        return (flags & flag) == flag;
    }

    /**
     * The activity's current orientation as an ActivityInfo.SCREEN_ORIENTATION_* value.
     */
    public static int getCurrentOrientation(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        // Rotations 0 and 90 map to the plain orientations, and 180 and 270 map to the reverse
        // ones; landscape at ROTATION_270 gives SCREEN_ORIENTATION_REVERSE_LANDSCAPE.
        boolean natural = rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90;
        int orientation = activity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return natural ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        }
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return natural ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        }
        // A square or undefined configuration orientation gives UNSPECIFIED.
        return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

    /**
     * The most recent last known location of any provider, or null without a location permission.
     */
    public static Location getLastLocation(Context context) {
        // Either of the two permissions is enough to go on.
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                // Only enabled providers are asked, and the fix with the newest getTime wins.
                // Providers with no fix are skipped, so if none has a fix the result is null.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // Permission can still be refused at call time, and that is treated like having none.
            return null;
        }
        return best;
    }

    private static void log(String message) {
        if (logging) {
            Log.d("DensityUtils", message);
        }
    }
}
