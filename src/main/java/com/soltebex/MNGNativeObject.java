/*
 * Carries a native ad's text, image URLs, price, rating and badge settings as plain fields that an
 * adapter sets and the app reads. Binding the app's views is handed to the NativeObjectListener
 * given at construction. The display helpers add image or video views to containers and fill
 * images through AdImageUtils, which decodes the downloaded file into a bitmap. destroy drops the
 * listener and context, after which bindNativeAdViews does nothing.
 */
package com.soltebex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.soltebex.sdk.appsfire.i.AdImageUtils;
import com.soltebex.util.MNGDisplayType;
import com.soltebex.util.MNGPriceType;
import com.soltebex.views.MAdvertiseNativeContainer;

/**
 * A loaded native ad: its assets, and the adapter (listener) that binds the app's views to the
 * network's ad.
 */
public class MNGNativeObject {

    /**
     * Implemented by the adapter that loaded the ad; binds the app's views to it.
     */
    public interface NativeObjectListener {
        /**
         * Receives exactly the arguments the app passed to MNGNativeObject.bindNativeAdViews.
         */
        void bindNativeAdViews(MAdvertiseNativeContainer container, ViewGroup media, ImageView icon, View clickable);
    }

    /**
     * Used to construct the cover and video views; nulled by destroy.
     */
    private Context context;
    private NativeObjectListener listener;
    private String title;
    private String socialContext;
    private String body;
    private String callToAction;
    private String adIconUrl;
    private String adCoverImageUrl;
    private MNGDisplayType displayType;
    private MNGPriceType priceType;
    private String priceText;
    /**
     * 0.0 until set.
     */
    private double starRating;
    private Bitmap badge;
    private boolean useDefaultBadge = true;

    public MNGNativeObject(Context context, NativeObjectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The default badge shown on native ads.
     */
    public static String getBadge(Context context) {
        // The context argument is not read, and the result is a constant.
        return "Ad";
    }

    /**
     * Called by the app with its layout; the adapter fills and registers the views.
     */
    public void bindNativeAdViews(MAdvertiseNativeContainer container, ViewGroup media, ImageView icon, View clickable) {
        // After destroy the listener is null, and the call is dropped without notice.
        if (listener != null) {
            listener.bindNativeAdViews(container, media, icon, clickable);
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setSocialContext(String socialContext) {
        this.socialContext = socialContext;
    }

    public String getSocialContext() {
        return socialContext;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public void setAdIconUrl(String adIconUrl) {
        this.adIconUrl = adIconUrl;
    }

    public String getAdIconUrl() {
        return adIconUrl;
    }

    public void setAdCoverImageUrl(String adCoverImageUrl) {
        this.adCoverImageUrl = adCoverImageUrl;
    }

    public String getAdCoverImageUrl() {
        return adCoverImageUrl;
    }

    public void setDisplayType(MNGDisplayType displayType) {
        this.displayType = displayType;
    }

    public MNGDisplayType getDisplayType() {
        return displayType;
    }

    public void setPriceType(MNGPriceType priceType) {
        this.priceType = priceType;
    }

    public MNGPriceType getPriceType() {
        return priceType;
    }

    public void setPriceText(String priceText) {
        this.priceText = priceText;
    }

    public String getPriceText() {
        return priceText;
    }

    public void setStarRating(double starRating) {
        this.starRating = starRating;
    }

    public double getStarRating() {
        return starRating;
    }

    public void setBadge(Bitmap badge) {
        this.badge = badge;
    }

    public void setUseDefaultBadge(boolean useDefaultBadge) {
        this.useDefaultBadge = useDefaultBadge;
    }

    public void displayIcon(ImageView iconView, String url) {
        loadImage(iconView, url);
    }

    public void displayIconEmpty(ImageView iconView) {
        // Clears the drawable at once, without starting any download.
        iconView.setImageDrawable(null);
    }

    public void displayAdChoice(ImageView adChoiceView, String url) {
        loadImage(adChoiceView, url);
    }

    /**
     * Adds an image view filled with the cover image to the container.
     */
    public void displayCover(ViewGroup container) {
        ImageView cover = new ImageView(context);
        // The view fills the container; CENTER_CROP keeps the aspect ratio and crops whatever
        // overflows.
        cover.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Added even when there is no cover URL, in which case the container gains an empty
        // ImageView.
        container.addView(cover);
        if (adCoverImageUrl != null) {
            loadImage(cover, adCoverImageUrl);
        }
    }

    /**
     * Adds a video view playing the url to the container.
     */
    public void displayVideo(ViewGroup container, String url) {
        VideoView video = new VideoView(context);
        video.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(video);
        video.setVideoURI(Uri.parse(url));
        // VideoView begins playback once the video is prepared, so start can be requested right
        // after the URI is set.
        video.start();
    }

    public void destroy() {
        // Only the references are cleared; views already added by displayCover or displayVideo
        // stay in their containers.
        listener = null;
        context = null;
    }

    /**
     * Downloads the image through AdImageUtils and sets it on the view on the main thread.
     */
    private static void loadImage(final ImageView view, String url) {
        // Uses the view's own context and not the field, so this static helper does not depend on
        // destroy.
        AdImageUtils.getInstance().loadImage(view.getContext(), url, new AdImageUtils.ImageCallback() {
            @Override
            public void onSuccess(String filepath) {
                // decodeFile returns null for a file it cannot decode, and setImageBitmap(null)
                // then clears the image.
                view.setImageBitmap(BitmapFactory.decodeFile(filepath));
            }

            @Override
            public void onFailure(Exception error) {
                // the view keeps its current image
            }
        });
    }
}
