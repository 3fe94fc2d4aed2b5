// Stand-in for MoPub's static native ad: advertises the running app itself (label, package, launcher icon, store page), filling only the desired assets; no rating, no privacy URLs.
package com.mopub.nativeads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Set;

public class StaticNativeAd extends BaseNativeAd {
    private final String title;
    private final String text;
    private final String iconImageUrl;
    private final String mainImageUrl;
    private final String clickDestinationUrl;

    StaticNativeAd(Context context, Set<RequestParameters.NativeAdAsset> assets) {
        String packageName = context.getPackageName();
        String icon = "android.resource://" + packageName + "/" + context.getApplicationInfo().icon;
        title = assets.contains(RequestParameters.NativeAdAsset.TITLE)
                ? context.getApplicationInfo().loadLabel(context.getPackageManager()).toString() : null;
        text = assets.contains(RequestParameters.NativeAdAsset.TEXT) ? packageName : null;
        iconImageUrl = assets.contains(RequestParameters.NativeAdAsset.ICON_IMAGE) ? icon : null;
        mainImageUrl = assets.contains(RequestParameters.NativeAdAsset.MAIN_IMAGE) ? icon : null;
        clickDestinationUrl = "market://details?id=" + packageName;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getMainImageUrl() {
        return mainImageUrl;
    }

    public String getIconImageUrl() {
        return iconImageUrl;
    }

    public String getCallToAction() {
        // Always null, even when CALL_TO_ACTION_TEXT is desired; a MoPub ad returns its own text.
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public String getPrivacyInformationIconImageUrl() {
        return null;
    }

    public String getPrivacyInformationIconClickThroughUrl() {
        return null;
    }

    public String getClickDestinationUrl() {
        return clickDestinationUrl;
    }

    /** Takes over clicks on the view and logs the impression. */
    public void prepare(final View view) {
        view.setOnClickListener(this::handleClick);
        // The impression is posted at once, whether or not the view is ever visible; MoPub reports
        // it only after the view has stayed on screen for a while.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (eventListener != null) {
                eventListener.onImpression(view);
            }
        });
    }

    public void clear(View view) {
        view.setOnClickListener(null);
    }

    public void handleClick(View view) {
        if (eventListener != null) {
            eventListener.onClick(view);
        }
        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clickDestinationUrl))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void destroy() {
        eventListener = null;
    }
}
