/*
 * Relays banner load results from MNGBannerListener to an AdController. It ends the controller's
 * performance report and logs the elapsed time before forwarding.
 */
package com.soltebex.adapters;

import android.view.View;

import com.soltebex.listener.MNGBannerListener;
import com.soltebex.util.AdLogger;
import com.soltebex.util.MNGFrame;

class BannerAdapter implements MNGBannerListener {

    final AdController owner;


    BannerAdapter(AdController owner) {
        this.owner = owner;
    }


    @Override
    public void bannerDidLoad(View view, int height) {
        // Reporting end is marked before logging and forwarding, on both success and failure.
        AdController.reportEnd(owner);
        // Elapsed time is now minus owner.requestStartTime in milliseconds. For example, a start
        // of 1000 and a now of 1350 logs 350.
        AdLogger.log("Bluestack Bidding", "Banner Did Load From MNGPerf - End Task In " + (System.currentTimeMillis() - owner.requestStartTime));
        owner.bannerDidLoad(view , height);
    }

    @Override
    public void bannerDidFail(Exception exception) {
        AdController.reportEnd(owner);
        AdLogger.log("Bluestack Bidding", "Banner Did Fail From MNGPerf - End Task In " + (System.currentTimeMillis() - owner.requestStartTime));
        owner.bannerDidFail(exception);
    }

    /**
     * Resize events are not forwarded to the controller.
     */
    @Override
    public void bannerResize(MNGFrame frame) {

    }
}
