/*
 * Drives one rewarded video placement through load, show and close. loadAd builds an
 * MNGRequestBuilder from the placement, the seen-ads value in AdStorage and any targeting set so
 * far, then starts an AdRequestTask whose listener stores the response. showAd hands that response
 * and this instance's event key to MNGInterstitialAdActivity through static fields on
 * MNGInterstitialAd. The receiver turns the activity's broadcasts into closed, clicked and reward
 * callbacks. adResponse and shown are shared by all these paths, and destroy() must be called to
 * unregister the receiver.
 */
package com.soltebex.sdk.perf.rewardedvideo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltebex.listener.MAdvertiseRewardedVideoListener;
import com.soltebex.models.MAdvertiseVideoReward;
import com.soltebex.sdk.perf.interstitial.MNGInterstitialAd;
import com.soltebex.sdk.perf.interstitial.MNGInterstitialAdActivity;
import com.soltebex.sdk.perf.listener.MNGAd;
import com.soltebex.sdk.perf.request.AdRequestTask;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.sdk.perf.request.MNGRequestBuilder;
import com.soltebex.sdk.perf.util.AdStorage;
import com.soltebex.sdk.perf.util.DensityUtils;
import com.soltebex.sdk.perf.util.Gender;
import com.soltebex.sdk.perf.util.RewardEvent;

import java.util.UUID;

/**
 * Rewarded video ad. It loads a response through AdRequestTask and shows it in
 * MNGInterstitialAdActivity. It hears that activity's events through a local broadcast keyed by
 * eventAction. Listener callbacks run on the main thread.
 */
public class RewardedVideoAd implements MNGAd {

    // Context
    Context context;

    // Listener
    MAdvertiseRewardedVideoListener listener;

    // Parent placement id
    private String placementId;

    // Reference to the AdRequestTask that handles the creating of this Ad.
    private AdRequestTask requestTask;

    // AdResponse object containing creative data
    MNGRequestAdResponse adResponse;

    // Whether this Ad is currently being shown
    private boolean shown;

    // Handler
    private Handler handler;

    // Targeting
    private Location location;
    /**
     * Targeting values are read only when loadAd() builds a request, so a setter called after
     * loadAd() affects only the next load.
     */
    private String category;
    private String keywords;
    private Gender gender;

    /**
     * Set once in the constructor. The random UUID keeps the broadcasts of two instances apart,
     * and the same string serves as the IntentFilter action and as the key given to the activity.
     */
    private String eventAction;

    /* Constructors */

    public RewardedVideoAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
        // The handler uses the context's main looper, so callbacks posted through it run on the UI
        // thread whatever thread reports the result.
        this.handler = new Handler(this.context.getMainLooper());

        //creating event action for broadcast receiver : unique with class name and a random UUID
        eventAction = "com.soltebex.sdk.InterstitialAd-event-listener" + " " + UUID.randomUUID();

        // The receiver hears only this instance's eventAction. showAd() passes the same key as
        // MNGInterstitialAd.sharedEventKey so the activity's broadcasts reach this ad. It stays
        // registered until destroy().
        LocalBroadcastManager.getInstance(this.context).registerReceiver(this.receiver,
                new IntentFilter(eventAction));
    }

    /* Accessor and Mutator methods */

    public void setListener(MAdvertiseRewardedVideoListener listener) {
        // The notify methods read this field each time an event arrives, so replacing the listener
        // takes effect from the next event.
        this.listener = listener;
    }

    public MNGRequestAdResponse getAdResponse() {
        return adResponse;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }


    /* MNGAd methods */

    public boolean isLoaded() {
        // Loaded means a response is held. The response is cleared on reload, on close and by
        // destroy().
        return adResponse != null;
    }


    @Override
    public void loadAd() {
        // shown goes back to false only when the activity broadcasts INTER_CLOSED.
        if (shown){
            // Do not reload while the ad is being shown
            return;
        }

        // Cleared first so isLoaded() is false while the new request runs.
        this.adResponse = null;

        // Destroy the existing task (if present)
        if (requestTask != null) {
            // Only one request task is kept, so the previous one is cancelled before it is
            // replaced.
            requestTask.cancel();
        }

        // A new AdStorage is made for every load. When no seen-ads value is stored, adId is null
        // and the builder adds no seenads parameter.
        AdStorage adStorage = new AdStorage(context);
        // Reads the same preference key that markRewardedVideoSeen writes its seen entries to.
        String adId = adStorage.getRewardedVideoAdId();
        // Build new Request task
        MNGRequestBuilder requestBuilder = new MNGRequestBuilder(this.context, this.placementId, adId);

        // Optional targeting. Only values that were set are added to the request.
        if (this.location != null) {
            requestBuilder.setLatitude(location.getLatitude());
            requestBuilder.setLongitude(location.getLongitude());
        }

        if (this.keywords != null) {
            requestBuilder.setKeywords(this.keywords);
        }

        if (this.category != null) {
            requestBuilder.setCategory(this.category);
        }

        if (this.gender != null) {
            requestBuilder.setGender(this.gender);
        }

        // Set Device specifications
        requestBuilder.setScreenSize(DensityUtils.getScreenWidth(context), DensityUtils.getScreenHeight(context));
        // setScreenSize above passes pixels, and the builder also keeps them as its ad area width
        // and height.
        requestBuilder.setDeviceSpecifications();
        // Set ad types
        requestBuilder.enableVideo();
        // Together with enableVideo, this sends formats=video and type=rewarded in the query.
        requestBuilder.setRewardedVideoAdType();
        // Create RequestListener (post on UI thread)
        AdRequestListener requestListener = new AdRequestListener(this);

        // AdRequestListener stores the response and posts callbacks to the main looper.
        requestTask = new AdRequestTask(requestBuilder, requestListener);
        // Keeping the task in requestTask lets a later loadAd() or destroy() cancel it.
        requestTask.start();
    }

    public void showAd() {
        // Shows only when a response is loaded, the ad is not already shown and the network is
        // available. Otherwise nothing happens and no callback fires.
        if (isLoaded() && !shown && DensityUtils.canShowAd(this.context)) {
            // The intent carries no extras; the response and the event key travel through the
            // static fields set next.
            Intent intent = new Intent(this.context, MNGInterstitialAdActivity.class);
            // The response and event key are handed over through static fields. They are set
            // before startActivity so they are in place when the activity launches.
            MNGInterstitialAd.sharedResponse = adResponse;
            // These statics hold one ad at a time, so a later showAd() from any instance
            // overwrites them.
            MNGInterstitialAd.sharedEventKey = eventAction;

            try {
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                this.context.startActivity(intent);

                // The appeared callback goes through the main-looper handler like the load
                // callbacks. It is never posted when startActivity throws, because this line is
                // not reached.
                handler.post(new AppearedNotifier(this));
                // Set only after startActivity succeeds. If the activity is not found, the ad
                // stays loaded and unshown and no callback fires.
                this.shown = true;
                // Mark ad as seen in local storage
                int adId = adResponse.getAdId();
                // Recorded on a separate thread so the SharedPreferences work stays off the UI
                // thread.
                new Thread(new SeenAdMarker(this, adId)).start();
            } catch (ActivityNotFoundException anfException) {
            }
        }
    }

    @Override
    public void destroy() {
        // Stop Request task
        if (this.requestTask != null) {
            // Cancels any task still held, the same way loadAd() does before it replaces one.
            this.requestTask.cancel();
        }

        try {
            // After this, broadcasts sent for this eventAction are no longer heard, so closed,
            // clicked and reward events after destroy() are lost.
            LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.receiver);
        } catch (IllegalArgumentException e) {
            // Receiver not registered to this event action, let it go.
        }

        // Release references
        this.adResponse = null;
        // With the listener cleared, notifiers already posted to the handler do nothing.
        this.listener = null;
    }

     /* Notifier methods */


    static void postError(RewardedVideoAd ad, Exception e) {
        // Posted rather than called directly, so the listener always sees errors on the main
        // looper.
        ad.handler.post(new ErrorNotifier(ad, e));
    }

    /**
     * Like postError, the loaded notice goes through the handler, so it reaches the listener on
     * the main looper.
     */
    static void postLoaded(RewardedVideoAd ad) {
        ad.handler.post(new LoadedNotifier(ad));
    }


    /**
     * Called directly because LocalBroadcastManager already delivers broadcasts on the main
     * thread.
     */
    static void notifyClosed(RewardedVideoAd ad) {
        // Without a listener the event is dropped, not queued, so a listener set later never hears
        // it.
        if(ad.listener != null){
            ad.listener.onRewardedVideoClosed();
        }
    }

    static void notifyClicked(RewardedVideoAd ad) {
        if(ad.listener != null){
            ad.listener.onRewardedVideoClicked();
        }
    }

    /**
     * Receives the reward that the receiver builds from the response's currency and parsed amount.
     */
    static void notifyRewardCompleted(RewardedVideoAd ad, MAdvertiseVideoReward videoReward) {
        if(ad.listener != null){
            ad.listener.onRewardedVideoCompleted(videoReward);
        }
    }

    /**
     * This is the BroadcastReceiver used to get message from the MNGInterstitial Activity
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        // LocalBroadcastManager calls this on the main thread. Its changes to adResponse and shown
        // are therefore seen by loadAd() and showAd() when those also run there.
        @Override
        public void onReceive(Context context, Intent intent) {
            // get message
            Bundle intentExtras = intent.getExtras();
            // Events arrive as a serialized RewardEvent under the "message" extra. A missing
            // message is ignored.
            RewardEvent message = (RewardEvent) intentExtras.getSerializable("message");
            if(message == null){
                return;
            }

            // Only the three events below act. Any other RewardEvent value passes through the
            // switch with no effect.
            switch (message){
                case INTER_CLOSED:
                    // Closing ends this ad. The response is dropped so isLoaded() is false, and
                    // shown resets so loadAd() works again.
                    adResponse = null;
                    shown = false;
                    // The listener is told only after the state is reset, so a loadAd() call from
                    // onRewardedVideoClosed is not blocked by shown.
                    notifyClosed(RewardedVideoAd.this);
                    break;
                case ACTION_CLICKED :
                    notifyClicked(RewardedVideoAd.this);
                    break;
                // The reward is read from adResponse, so it is lost if INTER_CLOSED arrives first
                // and has already cleared the response.
                case REWARD_ACTION_COMPLETED:
                    // A reward is reported only when both currency and amount are present.
                    // Otherwise completion produces no callback.
                    if (adResponse != null
                            && adResponse.getRewardSettings() != null
                            && adResponse.getRewardSettings().getReward() != null
                            && adResponse.getRewardSettings().getReward().getCurrency() != null
                            && adResponse.getRewardSettings().getReward().getAmount() != null) {
                        try {

                            // The amount is stored as a string and parsed here, e.g. "10" gives
                            // 10.0. A non-numeric amount throws and is reported as a "No Reward"
                            // error instead.
                            MAdvertiseVideoReward videoReward = new MAdvertiseVideoReward(
                                    adResponse.getRewardSettings().getReward().getCurrency(),
                                    Double.parseDouble(adResponse.getRewardSettings().getReward().getAmount()));

                            // Delivered directly within the receiver's call, like the closed and
                            // clicked events.
                            notifyRewardCompleted(RewardedVideoAd.this, videoReward);
                        }catch (Exception e){
                            // Unlike the other events here, this error is posted through the
                            // handler. The parse exception itself is discarded.
                            postError(RewardedVideoAd.this, new Exception("No Reward"));
                        }
                    }
                    break;
            }
        }
    };
}
