/*
 * Binds a native ad's views for InterstitialBannerController by calling its static helpers for
 * icon, cover and click registration, in that order. It then resets the native container when one
 * is given. Unlike MoPubNativeAdapter, it adds no ad-choice icon.
 */
package com.soltebex.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soltebex.MNGNativeObject;
import com.soltebex.views.MAdvertiseNativeContainer;

class NativeBindingListener implements MNGNativeObject.NativeObjectListener {
    final InterstitialBannerController adapter;

    NativeBindingListener(InterstitialBannerController adapter) {
        this.adapter = adapter;
    }

    @Override
    public void bindNativeAdViews(MAdvertiseNativeContainer nativeContainer, ViewGroup media, ImageView icon, View clickableView) {
        InterstitialBannerController.displayIcon(this.adapter, icon);
        InterstitialBannerController.displayCover(this.adapter, media);
        InterstitialBannerController.registerView(this.adapter, clickableView);
        if (nativeContainer != null) {
            nativeContainer.resetContainer();
        }
    }
}
