// Stand-in for the Google Mobile Ads SDK class UnifiedNativeAd: the assets of a loaded native ad
// (images as URLs only, as no image is downloaded).
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.AdListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnifiedNativeAd {
    private final Map<String, String> assets;
    final AdListener adListener;

    public UnifiedNativeAd(Map<String, String> assets, AdListener adListener) {
        this.assets = new HashMap<>(assets);
        this.adListener = adListener;
    }

    public String getHeadline() {
        return assets.get("headline");
    }

    public String getAdvertiser() {
        return assets.get("advertiser");
    }

    public String getBody() {
        return assets.get("body");
    }

    public String getCallToAction() {
        return assets.get("callToAction");
    }

    public List<Image> getImages() {
        List<Image> images = new ArrayList<>();
        if (assets.get("image") != null) {
            images.add(new Image(assets.get("image")));
        }
        return images;
    }

    public Image getIcon() {
        return assets.get("icon") == null ? null : new Image(assets.get("icon"));
    }

    public MediaContent getMediaContent() {
        return new MediaContent(assets.get("video") != null);
    }

    public void destroy() {
        assets.clear();
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }

    public static final class Image {
        private final Uri uri;

        Image(String url) {
            uri = Uri.parse(url);
        }

        public Uri getUri() {
            return uri;
        }

        /**
         * Always null here, while the SDK gives the downloaded image unless NativeAdOptions asked
         * for URLs only.
         */
        public Drawable getDrawable() {
            return null;
        }
    }

    public static final class MediaContent {
        private final VideoController videoController;

        MediaContent(boolean hasVideo) {
            videoController = new VideoController(hasVideo);
        }

        public VideoController getVideoController() {
            return videoController;
        }
    }

    public static final class VideoController {
        private final boolean hasVideo;

        VideoController(boolean hasVideo) {
            this.hasVideo = hasVideo;
        }

        public boolean hasVideoContent() {
            return hasVideo;
        }
    }
}
