/*
 * Shows one ad response as a single child view and reports clicks, errors and loads to an
 * MNGInfeedListener. The constructor runs setupView. It picks an MRAID, video or HTML view for
 * non-skippable responses, or a VPAID or VAST video view when skip is enabled, and wires each to a
 * callback class that calls the static notify methods here. For the parallax template, onMeasure
 * sets the height from the root view, and a pre-draw listener repositions the child as the view
 * moves. destroy releases whichever child exists, the pre-draw listener and the parent link.
 */
package com.soltebex.sdk.perf.infeed;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.soltebex.bidding.BiddingUtils;
import com.soltebex.config.AdConfig;
import com.soltebex.sdk.perf.ad.VideoAdView;
import com.soltebex.sdk.perf.base.BaseAdView;
import com.soltebex.sdk.perf.expand.ExpandableAdView;
import com.soltebex.sdk.perf.listener.MNGInfeedListener;
import com.soltebex.sdk.perf.omid.OmidSessionManager;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.sdk.perf.util.AdPlacement;
import com.soltebex.sdk.perf.util.CreativeFormat;
import com.soltebex.sdk.perf.view.HtmlAdView;
import com.soltebex.sdk.perf.vast.VastAdLayout;

public class InfeedView extends BaseAdView {

    private MNGRequestAdResponse response;
    private MNGInfeedListener listener;

    /**
     * setupView creates exactly one of these five per response; the rest stay null.
     */
    private VideoAdView vastVideoView;
    private ExpandableAdView mraidView;
    private HtmlAdView bannerView;
    private com.soltebex.sdk.perf.video.VideoAdView videoView;
    private VastAdLayout vpaidView;

    /**
     * Set only for the parallax template, and kept so destroy can remove the same instance.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener;

    /**
     * Static so the callback classes can reach the private listener. The ad argument is null; when
     * InfeedAd creates this view, the listener is an InfeedListenerAdapter, which ignores it.
     */
    static void notifyClicked(InfeedView infeedView) {
        if (infeedView.listener != null)
            infeedView.listener.onInfeedClicked(null);
    }

    /**
     * Callbacks pass text, which becomes the message of a new Exception.
     */
    static void notifyError(InfeedView infeedView, String errorMessage) {
        if (infeedView.listener != null)
            infeedView.listener.onInfeedError(null, new Exception(errorMessage));
    }

    static void notifyLoaded(InfeedView infeedView) {
        // The OMID ad-loaded signal is sent even when no listener is set.
        OmidSessionManager.getInstance().notifyAdLoaded(infeedView);

        if (infeedView.listener != null)
            infeedView.listener.onInfeedLoaded(null);

    }

    public InfeedView(Context context, MNGRequestAdResponse response, MNGInfeedListener listener, Callback callback) {
        super(context, response, callback);

        this.response = response;
        this.listener = listener;

        setupView();
    }

    @Override
    public void destroy() {
        listener = null;

        if (vastVideoView !=null){
            vastVideoView.close();
            vastVideoView = null;
        }

        if (videoView !=null){
            videoView.destroy();
            videoView = null;
        }
        // Only one of these three can exist, so the else-if chain still releases whichever one
        // setupView created.
        if(mraidView !=null){
            mraidView.destroy();
            mraidView = null;
        } else if (bannerView !=null){
            bannerView.destroy();
            bannerView = null;
        } else if (vpaidView != null) {
            vpaidView.release();
            vpaidView = null;
        }

        // Taken off while still attached, so it leaves the window's observer.
        if (preDrawListener != null) {
            getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        }

        // Detaching here lets InfeedAd.showAd destroy an old view and add a new one without both
        // remaining in its layout.
        if(getParent() != null && getParent() instanceof ViewGroup){
            ViewGroup parent = (ViewGroup) getParent();
            parent.removeView(this);
        }

        super.destroy();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the parallax template overrides the specs; other templates pass them through
        // unchanged.
        if (response.getTemplate().equals("parallax")) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) getContext().
                    getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            int[] sizes = BiddingUtils.getRootViewSize(getContext());
            int screenHeight = heightMeasureSpec;
            // The root view height is used when available. For example, a root height of 1920 with
            // verticalOffset 120 gives an exact height of 1800.
            if (sizes != null) {
                screenHeight = sizes[1];
            }

            screenHeight -= AdConfig.verticalOffset;
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(widthMeasureSpec, View.MeasureSpec.EXACTLY);
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void setupView(){
        setBackgroundColor(response.getBackground());
        // MATCH_PARENT makes the chosen child fill this view.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // Skip-enabled responses are treated as VAST video. The others are split by the MRAID
        // flag, then by video format, with HTML as the fallback.
        if (!response.isSkipEnabled()) {
            if (response.isMraid()) {
                mraidView = new ExpandableAdView(getContext(), response, null, new MraidCallback(this), null, AdPlacement.INLINE, false);
                addView(mraidView, layoutParams);
            } else if (response.getFormatValue() == CreativeFormat.VIDEO) {
                videoView = new com.soltebex.sdk.perf.video.VideoAdView(getContext(), response, new InlineViewCallback(this));
                addView(videoView, layoutParams);
            } else {
                bannerView = new HtmlAdView(getContext(), response, null, new InlineViewCallback(this), false);
                addView(bannerView, layoutParams);
            }
        } else {
            if (response.getVastConfiguration().getMediaFile().isVpaid()) {
                vpaidView = new VastAdLayout(getContext(), response, null, new InfeedAdListener(this), null);
                addView(vpaidView, layoutParams);
            } else {
                vastVideoView = new VideoAdView(getContext(), response, new VastVideoCallback(this), false);
                addView(vastVideoView, layoutParams);
            }
            // These views report themselves as loaded as soon as they are added
            OmidSessionManager.getInstance().notifyAdLoaded(this);
            // The constructor sets listener before it calls setupView, so this early load call can
            // reach it.
            if (listener != null)
                listener.onInfeedLoaded(null);
        }

        // Tracking starts for every kind of child, once it has been added.
        startTracking();

        if (response.getTemplate().equals("parallax")) {
            preDrawListener = new ParallaxPreDrawListener(this);
            getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
    }
}
