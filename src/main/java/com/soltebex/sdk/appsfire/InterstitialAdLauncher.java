/*
 * Shows a full-screen native ad for a loaded displayable and reports its clicks and close to a
 * listener. The constructor registers a local broadcast receiver under an action unique to this
 * instance. show() publishes that action and the ad response through static fields of
 * MNGInterstitialAd, starts MNGNativeAdActivity with the icon and screenshot paths, and blocks
 * further loads. Broadcasts on that action drive the rest: CLICK runs the displayable's click
 * action and tells the listener, while COMPLETE consumes the ad, lifts the block and reports the
 * dismissal. After unregisterReceiver, no event reaches the listener.
 */
package com.soltebex.sdk.appsfire;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltebex.adapters.AppsfireAdapter;
import com.soltebex.sdk.nativead.MNGNativeAdActivity;
import com.soltebex.sdk.perf.interstitial.MNGInterstitialAd;
import com.soltebex.sdk.perf.util.DensityUtils;
import com.soltebex.sdk.perf.util.RewardEvent;

import java.util.UUID;

public class InterstitialAdLauncher {
    /**
     * Package-private so the static notify helpers can read it; it stays null until setListener,
     * and each callback is skipped while it is null.
     */
    com.soltebex.sdk.appsfire.g.AdCallback listener;

    /**
     * Static helper taking the launcher explicitly; the listener is cast to the adapter class, so
     * a listener of another AdCallback type would throw ClassCastException here.
     */
    static void notifyClosed(InterstitialAdLauncher interstitialAdLauncher) {
        if (interstitialAdLauncher.listener != null) {
            ((AppsfireAdapter) interstitialAdLauncher.listener).onInterstitialDismissed(interstitialAdLauncher);
        }
    }

    /**
     * The displayable's own click action runs before the listener hears of the click, with false
     * passed as its only argument.
     */
    static void notifyClicked(InterstitialAdLauncher interstitialAdLauncher) {
        if (interstitialAdLauncher.adDisplayable != null) {
            interstitialAdLauncher.adDisplayable.doClickAction(false);
        }
        if (interstitialAdLauncher.listener != null) {
            ((AppsfireAdapter) interstitialAdLauncher.listener).onInterstitialClicked(interstitialAdLauncher);
        }
    }

    /// <summary>
    /// Handlder de boradcast afin de gerer la notification de fermeture d'un full screen
    /// </summary>
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            RewardEvent event = (RewardEvent) intent.getExtras().getSerializable("message");
            // Other events are ignored.
            switch (event) {
                case CLICK:
                    notifyClicked(InterstitialAdLauncher.this);
                    break;
                case COMPLETE:
                    // Consuming the ad and clearing the block set in show() lets the displayable
                    // load and show again before the close is reported.
                    adDisplayable.consumeAd();
                    adDisplayable.setLoadBlocked(false);
                    notifyClosed(InterstitialAdLauncher.this);
                    break;
            }
        }
    };
    /**
     * Used both to start the activity and to look up the LocalBroadcastManager, so register and
     * unregister reach the same manager.
     */
    private Context context;
    private MNGSashimiAdDisplayable adDisplayable;
    private String eventAction;

    public InterstitialAdLauncher(Context context, MNGSashimiAdDisplayable adDisplayable) {
        this.context = context;
        this.adDisplayable = adDisplayable;
        this.adDisplayable.setNativeAdType(1);
        // The random UUID suffix gives each launcher its own action, so one launcher's events never
        // reach another.
        eventAction = "com.soltebex.sdk.appsfire.AFInterstitialAd-event-listner " + UUID.randomUUID();
        // Registered for the whole life of the object; unregisterReceiver releases it.
        LocalBroadcastManager.getInstance(this.context).registerReceiver(receiver, new IntentFilter(eventAction));
    }

    /// <summary>
    /// Déclenchement du fullscreen
    /// </summary>
    public void show() {
        // All three checks must pass; otherwise show() does nothing and no callback fires, and a
        // second call made before COMPLETE arrives stops at the load block.
        if (adDisplayable.isAdLoaded() && !adDisplayable.isLoadBlocked() && DensityUtils.canShowAd(context)) {
            try {
                // Déclenchement du full screen
                if (eventAction != null)
                    MNGInterstitialAd.sharedEventKey = eventAction;
                if (adDisplayable.getAdResponse() != null)
                    MNGInterstitialAd.sharedResponse = adDisplayable.getAdResponse();

                Intent intent = new Intent(this.context, MNGNativeAdActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("icon", adDisplayable.getIconPath());
                bundle.putString("screenshot", adDisplayable.getImagePath());
                intent.putExtra("bundle_ad_extra", bundle);
                // Starting an activity from a context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK on Android, or startActivity throws.
                if (!(this.context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                // The block is set only after startActivity returns, so a failed start leaves the
                // displayable showable.
                adDisplayable.setLoadBlocked(true);
                adDisplayable.getHandler().post(new InterstitialShownRunnable(this));
            } catch (ActivityNotFoundException anfe) {
            } catch (Exception e) {
            }
        }
    }

    /**
     * Call once the launcher is no longer needed; the receiver otherwise keeps this launcher and
     * its context reachable from the manager.
     */
    public void unregisterReceiver() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    public void setListener(com.soltebex.sdk.appsfire.g.AdCallback listener) {
        this.listener = listener;
    }
}
