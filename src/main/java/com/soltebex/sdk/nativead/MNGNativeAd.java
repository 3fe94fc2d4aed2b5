/*
 * Native ad lifecycle: callers set targeting and a listener, call loadAd, read the assets after
 * onAdLoaded, bind views with registerViewForInteraction, setMediaView and setupViewability, and
 * finally call destroy. loadAd builds an MNGRequestBuilder from the targeting fields and runs an
 * AdRequestTask. Both of its outcomes are posted to the main handler, where the response is stored
 * and onMetadataLoaded reports the load. The stored adResponse is the shared state that every
 * getter and binding method reads, so these methods need a successful load first. Parcelling
 * carries the targeting and the response, but not the listener or the load flag.
 */
package com.soltebex.sdk.nativead;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soltebex.sdk.appsfire.i.AdImageUtils;
import com.soltebex.sdk.listener.MNGNativeAdListener;
import com.soltebex.sdk.perf.request.AdRequestTask;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.sdk.perf.request.MNGRequestBuilder;
import com.soltebex.sdk.perf.util.AdStorage;
import com.soltebex.sdk.perf.util.AdWebView;
import com.soltebex.sdk.perf.util.DensityUtils;
import com.soltebex.sdk.perf.util.Gender;
import com.soltebex.sdk.perf.viewability.MAdvertiseViewability.ViewabilityTracker;
import com.soltebex.views.MAdvertiseNativeContainer;

/**
 * A native ad: requests its assets from the ad server, hands them out through getters, opens the
 * click URL for registered views and fires its impressions once the bound container is viewable.
 * Listener calls arrive on the main thread.
 */
public class MNGNativeAd implements Parcelable {

    protected Context mContext;
    /**
     * Targeting fields are copied into each request by getNativeAdRequest, and a null field leaves
     * that criterion out.
     */
    protected String mPublisherId;
    protected String mKeyWord;
    protected Location mLocation;
    protected Gender mGender;
    protected String mAge;

    /**
     * Every listener call and the impression web view go through this main-looper handler, so
     * request threads never call the listener directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MNGNativeAdListener listener;
    /**
     * Null until a request succeeds, and only assigned inside the runnable posted to the main
     * thread.
     */
    private MNGRequestAdResponse adResponse;
    private AdRequestTask requestTask;
    /**
     * True from notifyAdLoaded until the next loadAd or consumeAd.
     */
    private boolean adLoaded;
    private int nativeAdType;
    /**
     * At most one tracker is live at a time, because setupViewability finishes the previous one.
     */
    private ViewabilityTracker viewabilityTracker;
    /**
     * Kept so that destroy can release the web view that runs the markup impression.
     */
    private AdWebView mImpressionWebView;

    public MNGNativeAd(Context context, String publisherId) {
        mContext = context;
        mPublisherId = publisherId;
    }

    /**
     * The context is not parcelled.
     */
    protected MNGNativeAd(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them, so changing one side
        // requires the same change on the other. adLoaded stays false after restoring, even when a
        // response is restored.
        mPublisherId = in.readString();
        mKeyWord = in.readString();
        mAge = in.readString();
        mLocation = in.readParcelable(Location.class.getClassLoader());
        mGender = (Gender) in.readSerializable();
        adResponse = in.readParcelable(MNGRequestAdResponse.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: publisher, keyword, age, location, gender,
        // response.
        dest.writeString(mPublisherId);
        dest.writeString(mKeyWord);
        dest.writeString(mAge);
        dest.writeParcelable(mLocation, flags);
        dest.writeSerializable(mGender);
        dest.writeParcelable(adResponse, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The request: placement, native JSON format and targeting.
     */
    protected MNGRequestBuilder getNativeAdRequest() {
        // The null third argument sends no stored ad id, unlike BannerView, which passes
        // AdStorage's banner ad id.
        MNGRequestBuilder builder = new MNGRequestBuilder(mContext, mPublisherId, null);
        builder.setAdFormat("android_app_native_json");
        if (mKeyWord != null) {
            builder.setKeywords(mKeyWord);
        }
        // Only latitude and longitude are taken from the Location.
        if (mLocation != null) {
            builder.setLatitude(mLocation.getLatitude());
            builder.setLongitude(mLocation.getLongitude());
        }
        if (mGender != null) {
            builder.setGender(mGender);
        }
        if (mAge != null) {
            builder.setAge(mAge);
        }
        return builder;
    }

    /**
     * Cancels a running request and starts a new one. The response is handled on the main thread.
     */
    public void loadAd() {
        // The older task is cancelled before its reference is overwritten, because afterwards
        // nothing could cancel it.
        if (requestTask != null) {
            requestTask.cancel();
        }
        // Reset before the request, so isAdLoaded reads false while a new load runs, even if an ad
        // was loaded before.
        adLoaded = false;
        requestTask = new AdRequestTask(getNativeAdRequest(), new AdRequestTask.RequestListener() {
            @Override
            public void onTaskFailed(final Exception e) {
                // The task may report from another thread, so posting keeps the listener call on
                // the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyLoadAdFailed(e);
                    }
                });
            }

            @Override
            public void onTaskSucceed(final MNGRequestAdResponse response) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // adResponse is replaced only here and is not cleared in loadAd, so the
                        // getters keep reading the previous ad while a reload runs.
                        adResponse = response;
                        onMetadataLoaded();
                    }
                });
            }
        });
        requestTask.start();
    }

    /**
     * Runs once the response is parsed; subclasses may fetch more before reporting the load.
     */
    protected void onMetadataLoaded() {
        // The base class has nothing more to fetch, so it reports the load at once.
        notifyAdLoaded();
    }

    protected void notifyAdLoaded() {
        // The flag is set before the listener runs, so the callback already sees isAdLoaded as
        // true.
        adLoaded = true;
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    protected void notifyLoadAdFailed(Exception e) {
        // A failure leaves adLoaded false, as loadAd set it, and keeps any earlier adResponse.
        if (listener != null) {
            listener.onError(this, e);
        }
    }

    public void destroy() {
        if (requestTask != null) {
            requestTask.cancel();
        }
        if (viewabilityTracker != null) {
            viewabilityTracker.finish();
        }
        if (mImpressionWebView != null) {
            // Nulled so that a second destroy call skips it.
            mImpressionWebView.destroy();
            mImpressionWebView = null;
        }
    }

    /**
     * Opens the click URL; with notify the listener hears of the click too.
     */
    public void doClickAction(boolean notify) {
        // With no response nothing is opened, but with notify set the listener still hears of the
        // click.
        if (adResponse != null) {
            DensityUtils.openUrl(adResponse.getUrlClick(), adResponse.getClickType(), mContext);
        }
        if (notify && listener != null) {
            listener.onAdClicked(this);
        }
    }

    /**
     * Taps on the view open the ad; the ad counts as seen from now on.
     */
    public void registerViewForInteraction(View view) {
        // Replaces any click listener the view had, and every tap both opens the URL and notifies
        // the listener.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doClickAction(true);
            }
        });
        // The ad id is recorded in AdStorage when the view is registered, not on a tap or an
        // impression, so a loaded response is required here.
        new AdStorage(mContext).markNativeAdSeen(adResponse.getAdId());
    }

    /**
     * Shows the first screenshot in the given view.
     */
    public void setMediaView(ViewGroup mediaView) {
        // Without screenshots the media view is left untouched.
        if (adResponse.getScreenshotUrls() == null || adResponse.getScreenshotUrls().length == 0) {
            return;
        }
        // The ImageView is added at once, filling the parent with center crop, and gets its bitmap
        // only when the download finishes. Each call adds another ImageView.
        final ImageView cover = new ImageView(mContext);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mediaView.addView(cover, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        AdImageUtils.getInstance().loadImage(mContext, adResponse.getScreenshotUrls()[0], new AdImageUtils.ImageCallback() {
            @Override
            public void onSuccess(String filepath) {
                cover.setImageBitmap(BitmapFactory.decodeFile(filepath));
            }

            // A failed download leaves the empty cover in place.
            @Override
            public void onFailure(Exception error) {
            }
        });
    }

    /**
     * Fires the URL and script impressions once the container has been viewable long enough.
     */
    public void setupViewability(MAdvertiseNativeContainer container) {
        // Finishing the old tracker first stops a container bound earlier from reporting its own
        // impression as well.
        if (viewabilityTracker != null) {
            viewabilityTracker.finish();
        }
        viewabilityTracker = new ViewabilityTracker(container, adResponse, new ViewabilityTracker.ImpressionListener() {
            @Override
            public void onImpressionRequested(View view) {
                // Captured in a local, so the posted runnable loads the markup of the response
                // that was viewable even if a later load replaces adResponse before it runs.
                final MNGRequestAdResponse response = adResponse;
                response.fireUrlImpressions();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Stored in the field so that destroy can release this web view later.
                        mImpressionWebView = new AdWebView(mContext);
                        mImpressionWebView.loadMarkup(response);
                    }
                });
            }
        });
        viewabilityTracker.start();
    }

    /**
     * The ad-choice icon of the response, or null when it has none.
     */
    public MNGAdChoiceView getAdChoiceView(Context context) {
        // A null or empty image URL both mean no icon. A missing click URL still gives an icon,
        // just one that ignores taps.
        if (adResponse == null || adResponse.getAdChoiceImageUrl() == null || adResponse.getAdChoiceImageUrl().isEmpty()) {
            return null;
        }
        // Uses the caller's context rather than mContext, so the icon is built for the host's
        // context.
        return new MNGAdChoiceView(context, adResponse.getAdChoiceImageUrl(), adResponse.getAdChoiceUrl());
    }

    public void setNativeAdListener(MNGNativeAdListener listener) {
        this.listener = listener;
    }

    public void setKeyWord(String keyWord) {
        mKeyWord = keyWord;
    }

    public void setAge(String age) {
        mAge = age;
    }

    public void setLocation(Location location) {
        mLocation = location;
    }

    public void setGender(Gender gender) {
        mGender = gender;
    }

    /**
     * The kind of view the ad is shown in (1 interstitial, 2 banner, 5 renderer).
     */
    public void setNativeAdType(int nativeAdType) {
        this.nativeAdType = nativeAdType;
    }

    public MNGRequestAdResponse getAdResponse() {
        return adResponse;
    }

    /** A handler on the main thread. */
    public Handler getHandler() {
        // Exposed so callers can post work to the same main-looper queue the listener calls use.
        return handler;
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }

    /** Marks the loaded ad as used: it is no longer loaded. */
    public void consumeAd() {
        // Only the flag changes, so the response and its getters stay usable.
        adLoaded = false;
    }

    /**
     * The asset getters read straight from adResponse and need a successful load first.
     */
    public String getTitle() {
        return adResponse.getTitle();
    }

    public String getCategory() {
        return adResponse.getCategory();
    }

    public String getDescription() {
        return adResponse.getDescription();
    }

    public String getCallToActionButtonText() {
        return adResponse.getCtaText();
    }

    public double getAverageUserRating() {
        return adResponse.getAverageUserRating();
    }

    public String getIconURL() {
        return adResponse.getIconUrl();
    }

    public String[] getScreenshotURLs() {
        return adResponse.getScreenshotUrls();
    }

    public String getPrice() {
        return adResponse.getPrice();
    }

    /** An ad without a price is free. */
    public boolean isFree() {
        // Only an empty price string counts as free, so any text, including "0", counts as paid.
        return adResponse.getPrice().isEmpty();
    }
}
