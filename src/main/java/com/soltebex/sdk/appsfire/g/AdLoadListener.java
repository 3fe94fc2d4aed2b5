package com.soltebex.sdk.appsfire.g;

import com.soltebex.sdk.appsfire.SashimiAdRenderer;

/**
 * Reports a renderer's load and the clicks on its view.
 */
public interface AdLoadListener {

    void onAdLoaded(SashimiAdRenderer adRenderer);

    void onAdClicked(SashimiAdRenderer adRenderer);

}
