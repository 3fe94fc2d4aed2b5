// Stand-in for an AppLovin native ad: advertises the running app itself (label, package, launcher icon, store page); no video, no rating.
package com.applovin.nativeAds;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppLovinNativeAd {
    private final String title;
    private final String description;
    private final String iconUrl;
    private final String clickUrl;

    AppLovinNativeAd(Context context) {
        title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        description = context.getPackageName();
        iconUrl = "android.resource://" + description + "/" + context.getApplicationInfo().icon;
        clickUrl = "market://details?id=" + description;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getDescriptionText() {
        return description;
    }

    public String getImageUrl() {
        return iconUrl;
    }

    /**
     * Always null in this stub, unlike AppLovin, which gives the ad's button text.
     */
    public String getCtaText() {
        return null;
    }

    public String getVideoUrl() {
        return null;
    }

    public float getStarRating() {
        return 0f;
    }

    /**
     * Does nothing in this stub, whereas AppLovin's native ad reports the impression to its
     * servers.
     */
    public void trackImpression() {
        // No tracking server behind the stand-in.
    }

    public void launchClickTarget(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
