package com.soltebex.sdk.perf.interstitial;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.soltebex.sdk.nativead.MNGAdChoiceView;
import com.soltebex.sdk.perf.ad.VideoAdView;
import com.soltebex.sdk.perf.expand.ExpandableAdView;
import com.soltebex.sdk.perf.expand.ExpandableAdView.CustomCloseListener;
import com.soltebex.sdk.perf.listener.MNGAdListener;
import com.soltebex.sdk.perf.omid.ViewSessionListener;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.sdk.perf.util.AdPlacement;
import com.soltebex.sdk.perf.util.CornerPosition;
import com.soltebex.sdk.perf.util.CreativeFormat;
import com.soltebex.sdk.perf.util.DensityUtils;
import com.soltebex.sdk.perf.view.HtmlAdView;
import com.soltebex.sdk.perf.vast.Releasable;
import com.soltebex.sdk.perf.vast.VastAdLayout;

/**
 * View which display an interstitial ad. View will be used by the
 * {@link MNGInterstitialAdActivity} to display the ad.
 */
public class InterstitialAdView extends RelativeLayout {

    private Context context;

    private MNGAdListener adListener;

    private VastAdLayout vpaidView;

    private com.soltebex.sdk.perf.video.VideoAdView videoView;

    private VideoAdView vastVideoView;

    private HtmlAdView htmlView;

    private ExpandableAdView mraidView;

    private Releasable closeListener;

    private MNGRequestAdResponse adResponse;

    private CustomCloseListener containerListener;

    private final ViewSessionListener obstructionListener;


    /**
     * Static callback to pass the error to the client.
     *
     * @param view the initiator view.
     * @param err the error message.
     */
    static void notifyError(InterstitialAdView view, String err) {
        // Every notifier passes a null MNGAd. The activity's handlers do not use that argument.
        if (view.adListener != null) {
            view.adListener.onError(null, new Exception(err));
        }
    }

    /**
     * Static callback to pass the clicked event to the client.
     *
     * @param view the initiator view.
     */
    static void notifyClicked(InterstitialAdView view) {
        if (view.adListener != null) {
            view.adListener.onAdClicked(null);
        }
    }

    /**
     * Static callback to pass the displayed event.
     *
     * @param view the initiator view.
     */
    static void notifyShown(InterstitialAdView view) {
        if (view.adListener != null) {
            view.adListener.onAdShown();
        }
    }

    /**
     * Static callback to pass the ad loaded event.
     *
     * @param view the initiator view.
     */
    static void notifyLoaded(InterstitialAdView view) {

        if (view.adListener != null) {
            view.adListener.onAdLoaded(null);
        }
    }

    /**
     * Static callback to pass the ad completed event.
     *
     * @param view the initiator view.
     */
    static void notifyCompleted(InterstitialAdView view) {

        if (view.adListener != null) {
            view.adListener.notifyAdCompleted(null);
        }
    }

    /**
     * Apply the ad response and create the ad view.
     */
    private void renderAd() {
        // A null response reports an error and leaves the view empty.
        if (adResponse != null) {
            setBackgroundColor(adResponse.getBackground());
            final LayoutParams lp =
                    new LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // Non-skippable ads are MRAID (expandable), VIDEO or HTML. Skippable ads use the VAST
            // media file: VPAID goes to VastAdLayout, anything else to VideoAdView. Exactly one ad
            // view is created, which the else-if chain in release() relies on.
            if (!adResponse.isSkipEnabled()) {

                if (adResponse.isMraid()) {
                    // Only the MRAID view gets containerListener, so custom-close changes come
                    // only from MRAID ads.
                    mraidView = new ExpandableAdView(getContext(), adResponse, obstructionListener,  new ActivityCloseListener(this),
                            containerListener,AdPlacement.INTERSTITIAL);
                    addView(mraidView, lp);
                } else if (adResponse.getFormatValue() == CreativeFormat.VIDEO) {
                    videoView = new com.soltebex.sdk.perf.video.VideoAdView(getContext(),adResponse, new ContainerAdListener(this));
                    addView(videoView, lp);

                } else {
                    htmlView = new HtmlAdView(getContext(), adResponse,obstructionListener,new WebAdListener(this));
                    addView(htmlView, lp);
                }

            } else {

                if (!adResponse.getVastConfiguration().getMediaFile().isVpaid()) {
                    vastVideoView = new VideoAdView(getContext(),adResponse, new VideoAdListener(this));
                    addView(vastVideoView, lp);
                } else {
                    // Only the VPAID layout gets the activity listener and closeListener directly.
                    // closeListener finishes the activity.
                    vpaidView = new VastAdLayout(getContext(),adResponse,closeListener,adListener,obstructionListener);
                    addView(vpaidView, lp);
                }
            }


            // The AdChoice view is added after the ad view, so it is drawn on top. A null or empty
            // image URL means no AdChoice view is added.
            if (adResponse != null && adResponse.getAdChoiceImageUrl() != null && !adResponse.getAdChoiceImageUrl().isEmpty()) {
                MNGAdChoiceView adChoice=null;
                if(adResponse.getAdChoiceUrl()!=null) {
                    adChoice=new MNGAdChoiceView(context, adResponse.getAdChoiceImageUrl(), adResponse.getAdChoiceUrl());
                } else{
                    adChoice=new MNGAdChoiceView(context, adResponse.getAdChoiceImageUrl(),null);
                }
                CornerPosition position = adResponse.getAdChoicePosition();
                if (position == null) {
                    // The AdChoice view defaults to the bottom-right corner when the response
                    // names none.
                    position = CornerPosition.BOTTOMRIGHT;
                }
                LayoutParams layoutParam = DensityUtils.getCornerLayoutParams(position);
                addView(adChoice, layoutParam);
            }


        } else {
            if (adListener != null) {
                adListener.onError(null, new Exception("Ad Response is Null"));
            }
        }

    }

    /**
     * Constructor.
     * @param context the context.
     * @param info the ad response.
     * @param listener the ad listener.
     * @param containerListener the custom close listener.
     * @param obstructionListener the view session listener.
     * @param closeListener the close listener.
     */
    public InterstitialAdView(MNGInterstitialAdActivity context, MNGRequestAdResponse info, MNGAdListener listener, CustomCloseListener containerListener,
                              ViewSessionListener obstructionListener,Releasable closeListener) {
        super(context);
        this.context = context;
        this.adListener = listener;
        this.closeListener = closeListener;
        this.containerListener = containerListener;
        this.obstructionListener = obstructionListener;

        this.adResponse = info;
        // The ad view is built in the constructor, so it exists as soon as getAdView() returns.
        // All fields must be assigned before this call.
        renderAd();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }


    /**
     * Destroy the view and the embedded ad view.
     */
    public void release() {
        // The listener is cleared first, so events raised while the child view is torn down are
        // not forwarded.
        adListener = null;

        if (mraidView != null) {
            mraidView.destroy();
            mraidView = null;
        } else if (htmlView != null) {
            htmlView.destroy();
            htmlView = null;
        } else if (vastVideoView != null) {
            vastVideoView.close();
            vastVideoView = null;
        } else if (vpaidView != null) {
            vpaidView.release();
            vpaidView = null;
        } else if (videoView != null) {
            videoView.destroy();
            videoView = null;
        }
        // The view removes itself from its parent so a released view is not left in the layout.
        if (getParent() != null && getParent() instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) getParent();
            viewGroup.removeView(InterstitialAdView.this);
        }
    }
}
