// Stand-in for Flurry's native ad: a fetch answers on the main thread with assets naming the running app itself (label, package, launcher icon, and the branding logo URL set in brandingLogo); no video.
package com.flurry.android.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class FlurryAdNative {
    static final int NO_FILL = 204;
    /** Test switch: when set, fetched ads carry this URL as their branding logo. */
    public static String brandingLogo;

    private final Context context;
    private final String adSpace;
    private final Map<String, FlurryAdNativeAsset> assets = new HashMap<>();
    private FlurryAdNativeListener listener;

    public FlurryAdNative(Context context, String adSpace) {
        this.context = context;
        this.adSpace = adSpace;
    }

    /** No ad without an open session or an ad space, or while the test switch is on. */
    static boolean cannotFill(String adSpace) {
        return FlurryAgent.noFill || !FlurryAgent.isSessionActive() || adSpace == null || adSpace.isEmpty();
    }

    public void setListener(FlurryAdNativeListener listener) {
        this.listener = listener;
    }

    public void setTargeting(FlurryAdTargeting targeting) {
    }

    public void fetchAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (cannotFill(adSpace)) {
                listener.onError(this, FlurryAdErrorType.FETCH, NO_FILL);
                return;
            }
            String packageName = context.getPackageName();
            String icon = "android.resource://" + packageName + "/" + context.getApplicationInfo().icon;
            assets.put("headline", new FlurryAdNativeAsset(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString()));
            assets.put("summary", new FlurryAdNativeAsset(packageName));
            assets.put("secImage", new FlurryAdNativeAsset(icon));
            assets.put("secHqImage", new FlurryAdNativeAsset(icon));
            if (brandingLogo != null) {
                assets.put("secHqBrandingLogo", new FlurryAdNativeAsset(brandingLogo));
            }
            listener.onFetched(this);
        });
    }

    public FlurryAdNativeAsset getAsset(String name) {
        return assets.get(name);
    }

    public boolean isVideoAd() {
        return assets.containsKey("videoUrl");
    }

    /** Clicks on the view are reported; the impression is logged once it is set. */
    public void setTrackingView(View view) {
        view.setOnClickListener(v -> listener.onClicked(this));
        new Handler(Looper.getMainLooper()).post(() -> listener.onImpressionLogged(this));
    }

    public void destroy() {
        assets.clear();
    }
}
