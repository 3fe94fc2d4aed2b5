/*
 * Relays each click on the view it is attached to into the layout's notifyAdClicked, whichever
 * view fired.
 */
package com.soltebex.sdk.appsfire.banner;

import android.view.View;

class ActionClickListener implements View.OnClickListener {

    final NativeAdLayout controller;

    ActionClickListener(NativeAdLayout controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.notifyAdClicked();
    }

}
