/*
 * Turns any click on the view it is set on into a notifyAdClosed call on the held layout.
 */
package com.soltebex.sdk.appsfire.banner;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final NativeAdLayout controller;

    DismissClickListener(NativeAdLayout controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.notifyAdClosed();
    }

}
