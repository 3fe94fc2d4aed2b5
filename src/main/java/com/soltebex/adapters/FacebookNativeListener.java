/*
 * Receives native ad callbacks for FacebookAdapter and turns a loaded ad into an MNGNativeObject.
 * On load it picks the native banner ad or the full native ad according to the adapter's
 * nativeBannerMode. It copies the text fields and a badge into a new object, stores that object on
 * the adapter and reports it loaded; clicks and errors are forwarded as well.
 */
package com.soltebex.adapters;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.soltebex.MNGNativeObject;
import com.soltebex.util.AdUtils;

class FacebookNativeListener implements NativeAdListener {
    final FacebookAdapter adapter;

    FacebookNativeListener(final FacebookAdapter adapter) {
        this.adapter = adapter;
    }

    public void onAdLoaded(Ad ad)
    {
        MNGNativeObject nativeObject;

        if (adapter.nativeBannerMode){
            final NativeBannerAd nativeBannerAd =  adapter.nativeBannerAd;
            final Context ctx = adapter.mContext;
            nativeObject = new MNGNativeObject(ctx, adapter);
            // If the ad field is null, the empty object is still stored and reported as loaded.
            if (nativeBannerAd != null) {

                // Banner fields are copied only when non-null, leaving the object's defaults
                // otherwise; the full native branch below copies them unchecked and also sets an
                // unknown price type.
                if (nativeBannerAd.getAdvertiserName() != null) {
                    nativeObject.setTitle(nativeBannerAd.getAdvertiserName());
                }

                if (nativeBannerAd.getAdSocialContext() != null) {
                    nativeObject.setSocialContext(nativeBannerAd.getAdSocialContext());
                }

                if (nativeBannerAd.getAdBodyText() != null) {
                    nativeObject.setBody(nativeBannerAd.getAdBodyText());
                }

                if (nativeBannerAd.getAdCallToAction() != null) {
                    nativeObject.setCallToAction(nativeBannerAd.getAdCallToAction());
                }

                nativeObject.setBadge(AdUtils.formatBadge(MNGNativeObject.getBadge(ctx)));

            }
        }else{
            final NativeAd nativeAd =  adapter.nativeAd;
            final Context ctx = adapter.mContext;
            nativeObject = new MNGNativeObject(ctx, adapter);
            if (nativeAd != null) {

                nativeObject.setTitle(nativeAd.getAdvertiserName());
                nativeObject.setSocialContext(nativeAd.getAdSocialContext());
                nativeObject.setBody(nativeAd.getAdBodyText());
                nativeObject.setCallToAction(nativeAd.getAdCallToAction());
                nativeObject.setPriceType(com.soltebex.util.MNGPriceType.MNGPriceTypeUnknown);

                nativeObject.setBadge(AdUtils.formatBadge(MNGNativeObject.getBadge(ctx)));

            }
        }

        // The object is stored before the load callback so the adapter's releaseMemory can destroy
        // it later.
        adapter.nativeObject = nativeObject;
        adapter.nativeObjectDidLoad(adapter.nativeObject);
    }

    public void onAdClicked(Ad ad) {
        adapter.onAdClicked();
    }

    public void onLoggingImpression(Ad ad)
    {
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Only the error message is kept, wrapped in a plain Exception.
        adapter.nativeObjectDidFail(new Exception(adError.getErrorMessage()));
    }
}
