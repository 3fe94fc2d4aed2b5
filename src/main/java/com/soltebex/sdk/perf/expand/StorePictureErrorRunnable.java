/*
 * Reports a failed picture save when run, by sending a store-picture error event to the ad view's
 * active web view if one exists.
 */
package com.soltebex.sdk.perf.expand;

class StorePictureErrorRunnable implements Runnable {

    final ExpandableAdView.PictureSaveCallback owner;

    StorePictureErrorRunnable(ExpandableAdView.PictureSaveCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AdWebView webView = owner.adView.getActiveWebView();
        if (webView != null) {
            webView.getController().fireErrorEvent(AdEvent.STORE_PICTURE.getCommand(), "Failed to store picture");
        }
    }
}
