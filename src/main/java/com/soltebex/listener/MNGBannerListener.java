/*
 * Load passes the ad view and its height, failure passes the exception, and resize passes a new
 * MNGFrame.
 */
package com.soltebex.listener;

import android.view.View;

import com.soltebex.util.MNGFrame;

/**
 * Banner results of an adapter. The height is in dp.
 */
public interface MNGBannerListener {
    void bannerDidLoad(View view, int height);

    void bannerDidFail(Exception exception);

    void bannerResize(MNGFrame frame);
}
