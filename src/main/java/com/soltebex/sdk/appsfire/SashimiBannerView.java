/*
 * Shows one native ad in a FrameLayout and reloads it on a timer. loadAd keeps the current
 * MNGSashimiAdDisplayable as previousAd, then builds and loads a new one on the Activity's UI
 * thread with the stored targeting. When the new ad loads, onNativeAdLoaded frees the old renderer
 * and previous ad and attaches a minimal renderer. That renderer's BannerRendererListener adds the
 * view and schedules the next refresh, while attach, detach, setAutoRefresh and release start or
 * stop the timer.
 */
package com.soltebex.sdk.appsfire;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.widget.FrameLayout;

import com.soltebex.adapters.AppsfireAdapter;
import com.soltebex.sdk.listener.MNGNativeAdListener;
import com.soltebex.sdk.nativead.MNGNativeAd;
import com.soltebex.sdk.perf.util.DensityUtils;
import com.soltebex.sdk.perf.util.Gender;
import com.soltebex.sdk.perf.util.MNGAdSize;

import java.util.Timer;
import java.util.TimerTask;

public class SashimiBannerView extends FrameLayout {

    private MNGSashimiAdDisplayable nativeAd;
    Context context;
    MNGAdSize adSize;
    com.soltebex.sdk.appsfire.g.AdTrackable listener;
    SashimiAdRenderer renderer;
    /**
     * Set true by BannerRendererListener once a renderer has loaded.
     */
    boolean adReady;
    /**
     * The ad a pending load is replacing. Its renderer's view stays on screen until the new ad
     * loads.
     */
    private MNGSashimiAdDisplayable previousAd;
    private String adId;
    private boolean autoRefresh = true;
    private Timer refreshTimer;
    /**
     * Seconds between reloads. scheduleRefresh multiplies by 1000, so 45 gives a 45000 ms delay.
     */
    private int refreshInterval = 45;
    /**
     * Set by the first loadAd and never cleared, so no timer is scheduled before an ad has been
     * requested.
     */
    private boolean adLoaded;
    private Location location;
    private Gender gender;
    private String keyword;
    private String age;

    static void onNativeAdLoaded(final SashimiBannerView view, MNGNativeAd nativeAd) {
        // Example refresh: ad A is shown by renderer R, and loadAd moves A to previousAd and loads
        // B. Here R's view is removed and R destroyed, A is destroyed, and a renderer for B takes
        // its place.
        if (view.renderer != null) {
            view.removeView(view.renderer.getView());
            view.renderer.destroy();
            view.renderer = null;
        }
        if (view.previousAd != null) {
            view.previousAd.destroy();
            view.previousAd = null;
        }
        // Uses view.nativeAd rather than the ad passed in. The two are the same unless a newer
        // loadAd has already replaced nativeAd.
        view.renderer = view.nativeAd.createMinimalRenderer(view.adSize);
        view.renderer.setListener(new BannerRendererListener(view));
    }

    public void release() {
        // The timer is stopped first so that no refresh starts while the ads are being freed.
        cancelRefresh();
        if(renderer != null){
            if(renderer.getView() != null){
                removeView(renderer.getView());
            }
            renderer.destroy();
            renderer = null;
        }
        if(nativeAd!=null){
            nativeAd.destroy();
        }
        if(previousAd!=null){
            previousAd.destroy();
            previousAd = null;
        }
    }

    public SashimiBannerView(Context context, MNGAdSize adSize) {
        super(context);
        this.context = context;
        this.adSize = adSize;
        this.nativeAd = null;
        this.previousAd = null;
        this.listener = null;

        // A width of -1 makes the view fill its parent's width, while the height is always the
        // converted dp value.
        int width = (int) DensityUtils.dpToPx(this.adSize.getWidth(), this.context);
        int height = (int) DensityUtils.dpToPx(this.adSize.getHeight(), this.context);
        if (this.adSize.getWidth() == -1) {
            width = LayoutParams.MATCH_PARENT;
        }
        setLayoutParams(new FrameLayout.LayoutParams(width, height));
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setListener(com.soltebex.sdk.appsfire.g.AdTrackable listener) {
        this.listener = listener;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public void loadAd(String adId) {
        this.adId = adId;
        this.adLoaded = true;
        // Only one ad waits in previousAd. A second loadAd before the first finishes destroys the
        // older waiting ad here.
        if (previousAd != null) {
            previousAd.destroy();
            previousAd = null;
        }
        // context must be an Activity. The ad is built on its UI thread.
        previousAd = nativeAd;
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // adId and the targeting fields are read when this task runs, so setter calls made
                // before it runs still apply to this load.
                nativeAd = new MNGSashimiAdDisplayable(context, SashimiBannerView.this.adId);
                nativeAd.setNativeAdType(2);
                nativeAd.setNativeAdListener(new MNGNativeAdListener() {
                    @Override
                    public void onAdLoaded(MNGNativeAd ad) {
                        onNativeAdLoaded(SashimiBannerView.this, ad);
                    }

                    @Override
                    public void onAdClicked(MNGNativeAd ad) {

                    }

                    @Override
                    public void onError(MNGNativeAd ad, Exception exception) {
                        // On failure the current renderer and previousAd are left as they are, and
                        // nothing here schedules another refresh.
                        if (listener != null) {
                            ((AppsfireAdapter) listener).onAppsfireBannerFailed(SashimiBannerView.this,exception);

                        }
                    }
                });
                if (keyword != null) {
                    nativeAd.setKeyWord(keyword);
                }
                if (gender != null) {
                    nativeAd.setGender(gender);
                }
                if (location != null) {
                    nativeAd.setLocation(location);
                }
                if (age != null) {
                    nativeAd.setAge(age);
                }
                nativeAd.loadAd();
            }
        });
    }

    public void setAutoRefresh(boolean refresh) {
        // Returns early when the value is unchanged, so turning refresh on twice does not restart
        // the countdown.
        if (this.autoRefresh == refresh) {
            return;
        }
        this.autoRefresh = refresh;
        if (refresh) {
            scheduleRefresh();
        } else {
            cancelRefresh();
        }
    }

    void scheduleRefresh() {
        // Each call cancels any running timer and starts a new one-shot delay. Refreshes therefore
        // chain through BannerRendererListener instead of repeating on their own.
        if (adLoaded && autoRefresh) {
            cancelRefresh();
            refreshTimer = new Timer();
            refreshTimer.schedule(new RefreshTask(), 1000 * refreshInterval);
        }
    }

    public void setAge(String age){
        this.age = age;
    }

    void cancelRefresh() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reattaching restarts the countdown from the full interval, but only once a renderer
        // exists.
        if (this.renderer != null && this.autoRefresh) {
            this.scheduleRefresh();
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling on detach discards the scheduled reload, so a view that is off screen stops
        // refreshing.
        this.cancelRefresh();
        super.onDetachedFromWindow();
    }

    /**
     * Runs on the Timer's thread and hands the reload to the UI thread, where loadAd and the load
     * callbacks read and write previousAd, nativeAd and adId.
     */
    class RefreshTask extends TimerTask {

        RefreshTask() {
        }

        @Override
        public void run() {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SashimiBannerView.this.loadAd(adId);
                }
            });
        }
    }
}
