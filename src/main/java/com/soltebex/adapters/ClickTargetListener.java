/*
 * Forwards a click to owner.nativeAd, opening its click target with the owner's context; nativeAd
 * must already be set when the click arrives.
 */
package com.soltebex.adapters;

import android.view.View;

class ClickTargetListener implements View.OnClickListener {
    final AppLovinAdapter owner;

    ClickTargetListener(final AppLovinAdapter owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        owner.nativeAd.launchClickTarget(owner.mContext);
    }
}
