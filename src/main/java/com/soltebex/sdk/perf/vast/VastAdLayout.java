/*
 * Fills itself with a VpaidPlayerView and supplies the UrlHandler that links the player back to
 * it. Clicked URLs are opened with the response's click type and reported to the listener.
 * getAdLayout lets the player and the web client call release on this layout, which delegates to
 * the Releasable passed in, if any.
 */
package com.soltebex.sdk.perf.vast;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.soltebex.sdk.perf.listener.MNGAdListener;
import com.soltebex.sdk.perf.omid.ViewSessionListener;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.sdk.perf.util.DensityUtils;

public class VastAdLayout extends RelativeLayout {

    VpaidPlayerView playerView;
    /**
     * Package-visible so VpaidPlayerView can report the shown event through it.
     */
    MNGAdListener adListener;
    private MNGRequestAdResponse adResponse;
    private Releasable releasable;

    public VastAdLayout(Context context, MNGRequestAdResponse mngRequestAdResponse,
                        Releasable releasable, MNGAdListener adListener, ViewSessionListener viewSessionListener) {
        super(context);
        this.adResponse = mngRequestAdResponse;
        this.adListener = adListener;
        this.releasable = releasable;
        playerView = new VpaidPlayerView(context, mngRequestAdResponse, createCallback());
        playerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(playerView);
    }

    private UrlHandler createCallback() {
        return new UrlHandler() {
            @Override
            public void handleUrl(String url) {
                // Null or empty URLs are ignored, so no click is reported for them.
                if (url == null || url.isEmpty()) {
                    return;
                }
                DensityUtils.openUrl(url, adResponse.getClickType(), getContext());
                // The click is reported with a null argument.
                adListener.onAdClicked(null);
            }

            @Override
            public VastAdLayout getAdLayout() {
                return VastAdLayout.this;
            }
        };
    }

    public void release() {
        if (releasable != null)
            releasable.release();
    }
}
