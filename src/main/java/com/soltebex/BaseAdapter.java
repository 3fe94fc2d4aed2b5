/*
 * Holds the state every network adapter shares: parameters, context, the ad type, a timeout task
 * and one listener per format. The create methods here arm nothing, so a subclass must call
 * startTimeout itself. Each load or fail callback calls stopTimeout first and reaches its listener
 * only if the timeout has not fired and a listener is set. When timeoutTask runs, onTimeout sends
 * a "Time Out" failure through the fail method for adType and then sets timedOut, which drops
 * every later load or fail. Appear, close, reward, click and display callbacks skip the timeout
 * entirely.
 */
package com.soltebex;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.soltebex.listener.MAdvertiseRewardedVideoListener;
import com.soltebex.listener.MNGBannerListener;
import com.soltebex.listener.MNGInfeedListener;
import com.soltebex.listener.MNGInterstitialListener;
import com.soltebex.listener.MNGNativeListener;
import com.soltebex.listener.MNGSyncListener;
import com.soltebex.listener.MNGThumbnailListener;
import com.soltebex.models.MAdvertiseVideoReward;
import com.soltebex.util.AdLogger;
import com.soltebex.util.AdType;
import com.soltebex.util.MAdvertiseInfeedFrame;
import com.soltebex.util.MNGFrame;
import com.soltebex.util.MNGPreference;

import java.util.HashMap;

/**
 * Base of every network adapter. A create method starts the timeout; the first load or fail
 * result stops it and goes to the listener set for the format. When the timeout fires first, a
 * failure is reported for the current ad type and later load or fail results are dropped.
 */
public abstract class BaseAdapter {

    public Context mContext;
    protected final HashMap<String, String> mParameters;
    /**
     * Stored from the constructor; startTimeout takes its own argument and does not read this
     * field.
     */
    protected int mTimeOut;
    /** Banner or infeed height in dp, reported when the ad loads. */
    public int bannerHeight;
    /**
     * Computed per instance from the runtime class, so log lines carry the subclass's simple name.
     */
    protected final String TAG = getClass().getSimpleName();
    /**
     * Picks the fail callback used by onTimeout; when null, a timeout reports nothing but still
     * sets timedOut.
     */
    protected AdType adType;

    /**
     * Shared by startTimeout, stopTimeout and releaseMemory to post and cancel timeoutTask.
     */
    private final Handler handler;
    private int adChoicePosition;
    /**
     * Set by onTimeout after its failure is reported and cleared only by startTimeout; while it is
     * true, stopTimeout returns false.
     */
    private boolean timedOut;

    private MNGBannerListener bannerListener;
    private MNGInterstitialListener interstitialListener;
    private MNGInfeedListener infeedListener;
    private MNGNativeListener nativeListener;
    private MAdvertiseRewardedVideoListener rewardedVideoListener;
    private MNGThumbnailListener thumbnailListener;
    private MNGSyncListener syncListener;

    /**
     * A single instance, so that removeCallbacks cancels exactly what postDelayed queued.
     */
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            onTimeout();
        }
    };

    /**
     * @param timeout the load timeout in milliseconds
     */
    public BaseAdapter(HashMap<String, String> params, Context context, Handler handler, int timeout) {
        // The map is kept by reference.
        this.mParameters = params;
        this.mContext = context;
        this.handler = handler;
        this.mTimeOut = timeout;
    }

    protected void setLogging(boolean logging) {
    }

    /**
     * Base create methods return false and arm no timeout; a format works only where a subclass
     * overrides its method.
     */
    public boolean createBanner(MNGFrame frame, MNGPreference preference) {
        return false;
    }

    public boolean createInterstitial(MNGPreference preference, boolean video) {
        return false;
    }

    public boolean createInfeed(MAdvertiseInfeedFrame frame, MNGPreference preference) {
        return false;
    }

    public boolean createNative(MNGPreference preference, boolean isNativeBanner) {
        return false;
    }

    public boolean createRewardedVideo(MNGPreference preference) {
        return false;
    }

    public boolean createThumbnail(MNGPreference preference, int width, int height) {
        return false;
    }

    public boolean loadSync(MNGPreference preference) {
        return false;
    }

    public void processSyncAudioBuffer(byte[] audioBuffer) {
    }

    /**
     * Base display and ready checks all report false until overridden.
     */
    public boolean displayInterstitial() {
        return false;
    }

    public boolean isInterstitialReady() {
        return false;
    }

    public boolean showRewardedVideo() {
        return false;
    }

    public boolean isRewardedVideoReady() {
        return false;
    }

    public boolean showThumbnail() {
        return false;
    }

    public boolean showThumbnail(int position, int pxMarginX, int pxMarginY) {
        return false;
    }

    public boolean isThumbnailReady() {
        return false;
    }

    /**
     * Stops the timeout and detaches the listeners, so nothing reaches the app afterwards.
     */
    public void releaseMemory() {
        // Cancels a pending timeout so that onTimeout cannot run after release; timedOut is left
        // as it was.
        handler.removeCallbacks(timeoutTask);
        bannerListener = null;
        interstitialListener = null;
        infeedListener = null;
        nativeListener = null;
        rewardedVideoListener = null;
        thumbnailListener = null;
        syncListener = null;
    }

    public void setAdType(AdType adType) {
        this.adType = adType;
    }

    public void setAdChoicePosition(int position) {
        adChoicePosition = position;
    }

    public int getAdChoicePosition() {
        return adChoicePosition;
    }

    public void setBannerListener(MNGBannerListener listener) {
        bannerListener = listener;
    }

    public void setInterstitialListener(MNGInterstitialListener listener) {
        interstitialListener = listener;
    }

    public void setInfeedListener(MNGInfeedListener listener) {
        infeedListener = listener;
    }

    public void setNativeListener(MNGNativeListener listener) {
        nativeListener = listener;
    }

    public void setRewardedVideoListener(MAdvertiseRewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public void setThumbnailListener(MNGThumbnailListener listener) {
        thumbnailListener = listener;
    }

    public void setSyncListener(MNGSyncListener listener) {
        syncListener = listener;
    }

    /**
     * (Re)arms the timeout on the handler; an earlier one is cancelled.
     */
    public void startTimeout(int timeout) {
        // Cancelling before posting keeps at most one timeoutTask queued, and clearing timedOut
        // lets results of the new load through. Example: startTimeout(5000) at t=0 and again at
        // t=2000 fires only at t=7000.
        handler.removeCallbacks(timeoutTask);
        timedOut = false;
        handler.postDelayed(timeoutTask, timeout);
    }

    /**
     * Cancels the timeout. Returns false when it has already fired, so the result is dropped.
     */
    public boolean stopTimeout() {
        // Removing a task that already ran or was never posted has no effect, so the result
        // depends only on timedOut.
        handler.removeCallbacks(timeoutTask);
        return !timedOut;
    }

    private void onTimeout() {
        Exception timeout = new Exception("Time Out");
        if (adType != null) {
            // Only these five types report a timeout; thumbnail and sync listeners get none.
            switch (adType) {
                case SolteBexTypeBanner:
                    // The fail methods call stopTimeout while timedOut is still false, so this
                    // failure passes the check and reaches the listener.
                    bannerDidFail(timeout);
                    break;
                case SolteBexTypeInterstitial:
                    interstitialDidFail(timeout);
                    break;
                case SolteBexTypeNative:
                    nativeObjectDidFail(timeout);
                    break;
                case SolteBexTypeInfeed:
                    infeedDidFail(timeout);
                    break;
                case SolteBexTypeVideo:
                    rewardedVideoDidFail(timeout);
                    break;
            }
        }
        // Set only after the report; setting it first would make stopTimeout drop the timeout
        // failure itself.
        timedOut = true;
    }

    public void bannerDidLoad(View view, int height) {
        // stopTimeout is evaluated first even when the listener is null, so a result with no
        // listener still cancels the timeout.
        if (stopTimeout() && bannerListener != null) {
            bannerListener.bannerDidLoad(view, height);
        }
    }

    public void bannerDidFail(Exception e) {
        if (stopTimeout() && bannerListener != null) {
            bannerListener.bannerDidFail(e);
        }
    }

    public void interstitialDidLoad() {
        if (stopTimeout() && interstitialListener != null) {
            interstitialListener.interstitialDidLoad();
        }
    }

    public void interstitialDidFail(Exception e) {
        if (stopTimeout() && interstitialListener != null) {
            interstitialListener.interstitialDidFail(e);
        }
    }

    public void interstitialDisappear() {
        // Not gated by the timeout: a close is delivered even after timedOut is set.
        if (interstitialListener != null) {
            interstitialListener.interstitialDisappear();
        }
    }

    public void infeedDidLoad(View view, int height) {
        if (stopTimeout() && infeedListener != null) {
            infeedListener.infeedDidLoad(view, height);
        }
    }

    public void infeedDidFail(Exception e) {
        if (stopTimeout() && infeedListener != null) {
            infeedListener.infeedDidFail(e);
        }
    }

    public void nativeObjectDidLoad(MNGNativeObject nativeObject) {
        if (stopTimeout() && nativeListener != null) {
            nativeListener.nativeObjectDidLoad(nativeObject);
        }
    }

    public void nativeObjectDidFail(Exception e) {
        if (stopTimeout() && nativeListener != null) {
            nativeListener.nativeObjectDidFail(e);
        }
    }

    public void rewardedVideoDidLoad() {
        if (stopTimeout() && rewardedVideoListener != null) {
            rewardedVideoListener.onRewardedVideoLoaded();
        }
    }

    public void rewardedVideoDidFail(Exception e) {
        if (stopTimeout() && rewardedVideoListener != null) {
            rewardedVideoListener.onRewardedVideoError(e);
        }
    }

    /**
     * Appear, close, reward and click skip stopTimeout, so they neither cancel the timeout nor are
     * dropped after it fires.
     */
    public void rewardedVideoDidAppear() {
        if (rewardedVideoListener != null) {
            rewardedVideoListener.onRewardedVideoAppeared();
        }
    }

    public void rewardedVideoDidClose() {
        if (rewardedVideoListener != null) {
            rewardedVideoListener.onRewardedVideoClosed();
        }
    }

    public void rewardedVideoDidReward(MAdvertiseVideoReward reward) {
        if (rewardedVideoListener != null) {
            rewardedVideoListener.onRewardedVideoCompleted(reward);
        }
    }

    public void rewardedVideoDidClick() {
        if (rewardedVideoListener != null) {
            rewardedVideoListener.onRewardedVideoClicked();
        }
    }

    public void thumbnailDidLoad() {
        if (stopTimeout() && thumbnailListener != null) {
            thumbnailListener.thumbnailDidLoad();
        }
    }

    public void thumbnailDidFail(Exception e) {
        if (stopTimeout() && thumbnailListener != null) {
            thumbnailListener.thumbnailDidFail(e);
        }
    }

    public void thumbnailDidDisplayed() {
        if (thumbnailListener != null) {
            thumbnailListener.thumbnailDidDisplayed();
        }
    }

    public void thumbnailDidClosed() {
        if (thumbnailListener != null) {
            thumbnailListener.thumbnailDidClosed();
        }
    }

    public void syncDidLoad(View view) {
        if (stopTimeout() && syncListener != null) {
            syncListener.syncDidLoad(view);
        }
    }

    public void syncDidFail(Exception e) {
        if (stopTimeout() && syncListener != null) {
            syncListener.syncDidFail(e);
        }
    }

    /**
     * No listener takes clicks; they are logged.
     */
    public void onAdClicked() {
        AdLogger.log(TAG, "Ad clicked");
    }
}
