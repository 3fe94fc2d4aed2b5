/*
 * The commands an MRAID host view carries out for its creative: expanding, resizing, opening links
 * and media, close-button and orientation settings, and teardown. AdWebView's bridge calls
 * collapse when the creative closes.
 */
package com.soltebex.sdk.perf.expand;

import com.soltebex.sdk.perf.util.CornerPosition;

/**
 * The MRAID commands a creative can send to its host view.
 */
public interface Expandable {
    void expand(String url, boolean hidden, boolean useCustomClose);

    void playVideo(String url);

    void resize(int width, int height, int offsetX, int offsetY, CornerPosition customClosePosition, boolean allowOffScreen);

    void openExternalUrl(String url);

    void storePicture(String url);

    void setCustomClose(boolean hidden);

    void setOrientationProperties(boolean allowOrientationChange, ActivityOrientation forceOrientation);

    void collapse();

    void destroy();
}
