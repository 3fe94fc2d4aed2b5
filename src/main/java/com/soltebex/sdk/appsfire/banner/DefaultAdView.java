package com.soltebex.sdk.appsfire.banner;

import android.content.Context;

import com.soltebex.sdk.perf.request.MNGRequestAdResponse;

/**
 * Adds no behaviour of its own; loading and layout come entirely from SashimiAdView.
 */
public class DefaultAdView extends SashimiAdView {

    public DefaultAdView(Context context, Callback callback, MNGRequestAdResponse response) {
        super(context, callback, response);
    }

    /**
     * Only delegates, so SashimiAdView's one-shot loaded guard still applies.
     */
    @Override
    public void loadAd(final String iconPath, final String imagePath, int width, int height) {
        super.loadAd(iconPath, imagePath, width, height);
    }
}
