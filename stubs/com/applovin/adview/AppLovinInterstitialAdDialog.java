// Stand-in for AppLovin's interstitial dialog: shows a loaded ad in a full-screen Dialog; dismissing it reports the ad hidden.
package com.applovin.adview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;

public class AppLovinInterstitialAdDialog {
    private final Context context;
    private AppLovinAdClickListener clickListener;
    private AppLovinAdDisplayListener displayListener;
    private Dialog dialog;

    AppLovinInterstitialAdDialog(Context context) {
        this.context = context;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    /** Ready while no ad is on screen. */
    public boolean isAdReadyToDisplay() {
        // AppLovin answers whether a loaded ad is ready; here only the dialog is checked, so it is
        // true before any load.
        return dialog == null || !dialog.isShowing();
    }

    public void showAndRender(AppLovinAd ad) {
        dialog = present(context, ad, displayListener, clickListener);
    }

    static Dialog present(Context context, final AppLovinAd ad, final AppLovinAdDisplayListener display,
                          final AppLovinAdClickListener click) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View creative = new View(context);
        creative.setOnClickListener(v -> {
            if (click != null) {
                click.adClicked(ad);
            }
        });
        dialog.setContentView(creative);
        if (display != null) {
            dialog.setOnShowListener(d -> display.adDisplayed(ad));
            dialog.setOnDismissListener(d -> display.adHidden(ad));
        }
        dialog.show();
        return dialog;
    }
}
