/*
 * Loads an infeed ad and shows it inside this view. loadAd builds a request from the targeting
 * fields and the placement size. On success, RequestCallback stores the response and calls showAd,
 * which replaces any earlier InfeedView with a new one wired to an InfeedListenerAdapter and an
 * InfeedReadyListener. Each notify method posts to handler before it calls the listener, and
 * checks the listener only when the runnable runs, so nothing is delivered once destroy has
 * cleared it.
 */
package com.soltebex.sdk.perf.infeed;

import android.content.Context;
import android.view.ViewGroup;

import com.soltebex.sdk.perf.base.BaseAdRequestView;
import com.soltebex.sdk.perf.listener.MNGAd;
import com.soltebex.sdk.perf.listener.MNGInfeedListener;
import com.soltebex.sdk.perf.request.AdRequestTask;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.sdk.perf.request.MNGRequestBuilder;
import com.soltebex.sdk.perf.util.AdStorage;
import com.soltebex.sdk.perf.util.AdWebView;
import com.soltebex.sdk.perf.util.DensityUtils;

/**
 * Infeed ad that requests an ad and shows the response in an {@link InfeedView}.
 */
public class InfeedAd extends BaseAdRequestView implements MNGAd {
    /**
     * Set by RequestCallback on success and read by showAd and InfeedReadyListener; destroy clears
     * it.
     */
    MNGRequestAdResponse response;
    Context context;
    /**
     * Created by InfeedReadyListener once the ad is displayed, to load the response markup;
     * destroy releases it.
     */
    AdWebView tracker;

    private InfeedView infeedView;
    private MNGInfeedListener listener;

    final void notifyClicked() {
        handler.post(new Runnable() {
            public void run() {
                if (listener != null)
                    listener.onInfeedClicked(InfeedAd.this);
            }
        });
    }

    /**
     * This does nothing when response is null, for example after destroy. The old view is
     * destroyed first, and it detaches itself from this layout, so only one InfeedView stays
     * attached.
     */
    final void showAd() {
        handler.post(new Runnable() {
            public void run() {
                if (response != null) {
                    if (infeedView != null) {
                        infeedView.destroy();
                    }
                    infeedView = new InfeedView(getContext(), response, new InfeedListenerAdapter(InfeedAd.this), new InfeedReadyListener(InfeedAd.this));
                    addView(infeedView);
                }
            }
        });
    }

    /**
     * Display errors come here from InfeedView through InfeedListenerAdapter; request failures
     * take notifyFailed instead.
     */
    void notifyError(final Exception exception) {
        handler.post(new Runnable() {
            public void run() {
                if (listener != null)
                    listener.onInfeedError(InfeedAd.this, exception);
            }
        });
    }

    void notifyFailed(final Exception exception) {
        handler.post(new Runnable() {
            public void run() {
                if (listener != null)
                    listener.onInfeedFailed(InfeedAd.this, exception);
            }
        });
    }

    final void notifyLoaded() {
        handler.post(new Runnable() {
            public void run() {
                if (listener != null)
                    listener.onInfeedLoaded(InfeedAd.this);
            }
        });
    }

    private void requestAd() {
        // A repeated loadAd cancels the previous task before it starts the new one.
        if (requestTask != null) {
            requestTask.cancel();
        }

        String bannerAdId = new AdStorage(getContext()).getBannerAdId();

        MNGRequestBuilder builder = new MNGRequestBuilder(getContext(), adUnitId, bannerAdId);
        // Each targeting value is set only when present.
        if (location != null) {
            builder.setLatitude(location.getLatitude());
            builder.setLongitude(location.getLongitude());
        }
        if (gender != null) {
            builder.setGender(gender);
        }
        if (keywords != null) {
            builder.setKeywords(keywords);
        }

        builder.setSize(width, height);

        // Infeed requests always allow banner and native creatives, whatever the size.
        builder.setInfeed();
        builder.enableBanner();
        builder.enableNative();

        // Large enough placements may also receive video ads
        if (width > DensityUtils.dpToPx(267.0f, getContext())
                && height > DensityUtils.dpToPx(150.0f, getContext())) {
            // Both comparisons are strict, so a placement exactly at either converted threshold
            // gets no video or VPAID.
            builder.enableVideo();
            builder.enableVpaid();
        }

        // The callback keeps this ad, so a successful response ends in showAd.
        requestTask = new AdRequestTask(builder, new RequestCallback(this));
        requestTask.start();
    }

    public InfeedAd(Context context, String adUnitId, int width, int height) {
        super(context, adUnitId, width, height);
        this.context = context;
    }

    @Override
    public void destroy() {
        if (infeedView != null) {
            infeedView.destroy();
            infeedView = null;
        }
        if (requestTask != null) {
            requestTask.cancel();
        }
        if (getParent() != null && (getParent() instanceof ViewGroup)) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (tracker != null) {
            tracker.destroy();
            tracker = null;
        }
        listener = null;
        response = null;
    }

    public MNGRequestAdResponse getResponse() {
        return response;
    }

    @Override
    public void loadAd() {
        requestAd();
    }

    public void setListener(MNGInfeedListener listener) {
        this.listener = listener;
    }
}
