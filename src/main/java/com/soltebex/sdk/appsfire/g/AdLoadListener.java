package com.soltebex.sdk.appsfire.g;

import com.soltebex.sdk.appsfire.SashimiAdRenderer;

/**
 * Reports the outcome of a load together with the renderer concerned.
 */
public interface AdLoadListener {

    void onAdLoaded2(SashimiAdRenderer adRenderer);

    void onAdFailed(SashimiAdRenderer adRenderer);

}
