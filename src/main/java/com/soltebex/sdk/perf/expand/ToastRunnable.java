/*
 * Shows a short toast confirming that the image was saved, using the context of the ad view held
 * by the callback.
 */
package com.soltebex.sdk.perf.expand;

import android.widget.Toast;

class ToastRunnable implements Runnable {

    final ExpandableAdView.PictureSaveCallback owner;

    ToastRunnable(ExpandableAdView.PictureSaveCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Toast.makeText(owner.adView.getContext(), "Image successfully saved.", Toast.LENGTH_SHORT).show();
    }
}
