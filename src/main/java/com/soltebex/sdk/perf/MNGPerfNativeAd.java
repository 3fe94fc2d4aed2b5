/*
 * Native ad variant that builds its server request from the targeting values held by MNGNativeAd,
 * and can be rebuilt from a Parcel through CREATOR.
 */
package com.soltebex.sdk.perf;

import android.content.Context;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.soltebex.sdk.nativead.MNGNativeAd;
import com.soltebex.sdk.perf.request.MNGRequestBuilder;
import com.soltebex.sdk.perf.util.AdStorage;

/**
 * Native ad implementation
 */
public class MNGPerfNativeAd extends MNGNativeAd {

    public MNGPerfNativeAd(Context context, String publisherId){
        super(context, publisherId);
    }

    public MNGPerfNativeAd(Parcel in) {
        super(in);
    }

    @Override
    protected MNGRequestBuilder getNativeAdRequest(){
        // The ad id comes from AdStorage.getInterstitialAdId(), the same call for every request
        // built here.
        String adId = new AdStorage(mContext).getInterstitialAdId();
        MNGRequestBuilder builder = new MNGRequestBuilder(mContext, mPublisherId, adId);
        builder.setAdFormat("android_app_native_json");
        // Each targeting value is optional: a null keyword, location, gender or age is left off
        // the request, and latitude and longitude are set together only when a location exists.
        if(mKeyWord != null) {
            builder.setKeywords(mKeyWord);
        }
        if(mLocation != null){
            builder.setLatitude(mLocation.getLatitude());
            builder.setLongitude(mLocation.getLongitude());
        }

        if(mGender != null){
            builder.setGender(mGender);
        }

        if(mAge != null){
            builder.setAge(mAge);
        }

        // Large and rich formats are enabled on every request, whatever targeting was set.
        builder.enableLargeFormats();
        builder.enableRichFormats();

        return builder;
    }

    /**
     * Parcelable needs this creator so a parceled ad is rebuilt through the Parcel constructor.
     */
    public static final Parcelable.Creator<MNGPerfNativeAd> CREATOR = new Parcelable.Creator() {
        @Override
        public MNGPerfNativeAd createFromParcel(Parcel in) {
            return new MNGPerfNativeAd(in);
        }

        @Override
        public MNGPerfNativeAd[] newArray(int size) {
            return new MNGPerfNativeAd[size];
        }
    };
}
