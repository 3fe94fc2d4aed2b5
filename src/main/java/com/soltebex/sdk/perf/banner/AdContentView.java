/*
 * Holds one ad response inside a banner and picks the child view that renders it. Skip-enabled
 * responses get a VPAID or VAST player; otherwise the content gets an MRAID expandable view, a
 * video view or an HTML view. Child views report through the handler classes to the static notify
 * helpers, which forward to the listener. When silent is set, load and error reports are muted,
 * but clicks still reach any listener that is set. destroy clears the listener first, then tears
 * down whichever child views were created.
 */
package com.soltebex.sdk.perf.banner;

import android.content.Context;
import android.widget.RelativeLayout;

import com.soltebex.sdk.perf.ad.VideoAdView;
import com.soltebex.sdk.perf.base.BaseAdView;
import com.soltebex.sdk.perf.expand.ExpandableAdView;
import com.soltebex.sdk.perf.listener.MNGAdListener;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.sdk.perf.util.AdPlacement;
import com.soltebex.sdk.perf.util.CreativeFormat;
import com.soltebex.sdk.perf.vast.VastAdLayout;
import com.soltebex.sdk.perf.view.HtmlAdView;

public class AdContentView extends BaseAdView {
    private MNGRequestAdResponse response;
    private MNGAdListener listener;
    private boolean silent;

    private VastAdLayout vpaidView;
    private VideoAdView vastVideoView;
    private com.soltebex.sdk.perf.video.VideoAdView videoView;
    HtmlAdView htmlView;
    ExpandableAdView richMediaView;

    static void notifyError(AdContentView content, String _error) {
        if (content.listener != null && !content.silent) {
            content.listener.onError(null, new Exception(_error));
        }
    }

    static void notifyLoaded(AdContentView content) {
        if (content.listener != null && !content.silent) {
            content.listener.onAdLoaded(null);
        }
    }

    /**
     * Unlike load and error, a click ignores silent, so a refreshed banner still reports clicks.
     */
    static void notifyClicked(AdContentView content) {
        if (content.listener != null) {
            content.listener.onAdClicked(null);
        }
    }

    private void buildContent() {
        setBackgroundColor(response.getBackground());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );

        // The media file chooses between the VPAID layout, which gets the listener directly and so
        // skips the silent check in the notify helpers, and the VAST video view.
        if (response.isSkipEnabled()) {
            if (response.getVastConfiguration().getMediaFile().isVpaid()) {
                vpaidView = new VastAdLayout(getContext(), response, null, listener, null);
                addView(vpaidView, params);
            } else {
                vastVideoView = new VideoAdView(getContext(), response, new VastVideoHandler(this));
                addView(vastVideoView, params);
            }
            // This branch reports the load as soon as the player is added, if the view is not
            // silent.
            if (this.listener != null && !silent) {
                listener.onAdLoaded(null);
            }
        } else {
            // MRAID is checked before the format value, so an MRAID response with a VIDEO format
            // still gets the expandable view.
            if (response.isMraid()) {
                richMediaView = new ExpandableAdView(
                        getContext(),
                        response,
                        new ContentSessionListener(AdContentView.this, 1),
                        new RichMediaHandler(AdContentView.this),
                        null,
                        AdPlacement.INLINE
                );
                addView(richMediaView, params);
            } else if (response.getFormatValue() == CreativeFormat.VIDEO) {
                videoView = new com.soltebex.sdk.perf.video.VideoAdView(
                        getContext(),
                        response,
                        new HtmlViewHandler(AdContentView.this)
                );
                addView(videoView, params);
            } else {
                htmlView = new HtmlAdView(
                        getContext(),
                        response,
                        new ContentSessionListener(AdContentView.this, 2),
                        new HtmlViewHandler(AdContentView.this)
                );
                addView(htmlView, params);
            }
        }

        // Tracking starts only after the chosen child view has been added.
        startTracking();
    }

    public AdContentView(Context context, MNGRequestAdResponse _response, MNGAdListener _listener, boolean _silent, Callback _callback) {
        super(context, _response, _callback);
        this.silent = _silent;
        this.listener = _listener;
        this.response = _response;
        // buildContent reads response, listener and silent, so they must be assigned before it
        // runs.
        buildContent();
    }

    @Override
    public void destroy() {
        // Once the listener is cleared, each notify helper does nothing for callbacks that arrive
        // during teardown.
        listener = null;
        // buildContent sets at most one of richMediaView, htmlView and vpaidView, so an else-if
        // chain covers them.
        if (richMediaView != null) {
            richMediaView.destroy();
            richMediaView = null;
        } else if (htmlView != null) {
            htmlView.destroy();
            htmlView = null;
        } else if (vpaidView != null) {
            vpaidView.release();
            vpaidView = null;
        }
        if (videoView != null) {
            videoView.destroy();
            videoView = null;
        }

        if (vastVideoView != null) {
            vastVideoView.close();
            vastVideoView = null;
        }

        super.destroy();
    }
}
