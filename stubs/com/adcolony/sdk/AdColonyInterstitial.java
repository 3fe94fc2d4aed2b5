// Stand-in for a filled AdColony ad: shows once in a full-screen Dialog, grants the reward on open when a reward listener is set (unsuccessful while AdColony.skip is on), reports closed on dismiss.
package com.adcolony.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

public class AdColonyInterstitial {
    private final Activity activity;
    private final String zoneId;
    private final AdColonyInterstitialListener listener;
    private boolean expired;

    AdColonyInterstitial(Activity activity, String zoneId, AdColonyInterstitialListener listener) {
        this.activity = activity;
        this.zoneId = zoneId;
        this.listener = listener;
    }

    public boolean show() {
        if (expired) {
            return false;
        }
        expired = true;
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View creative = new View(activity);
        creative.setOnClickListener(v -> listener.onClicked(this));
        dialog.setContentView(creative);
        dialog.setOnShowListener(d -> {
            listener.onOpened(this);
            if (AdColony.rewardListener != null) {
                AdColony.rewardListener.onReward(new AdColonyReward(zoneId, 1, !AdColony.skip));
            }
        });
        dialog.setOnDismissListener(d -> listener.onClosed(this));
        dialog.show();
        return true;
    }

    /** An ad expires once shown or destroyed. */
    public boolean isExpired() {
        return expired;
    }

    public void destroy() {
        expired = true;
    }
}
