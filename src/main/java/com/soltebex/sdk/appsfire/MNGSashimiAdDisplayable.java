/*
 * Downloads the first screenshot and the icon once MNGNativeAd delivers metadata, and records each
 * file path for renderers built from this ad. A missing URL fails the load before any download
 * starts. Each successful download sets its flag and calls notifyIfReady, which fires
 * notifyAdLoaded once both flags are set and then clears them. The blocked flag turns loadAd into
 * a no-op.
 */
package com.soltebex.sdk.appsfire;

import android.content.Context;

import com.soltebex.sdk.appsfire.banner.SashimiAdView;
import com.soltebex.sdk.appsfire.i.AdImageUtils;
import com.soltebex.sdk.nativead.MNGNativeAd;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.sdk.perf.util.MNGAdSize;

/**
 * A native ad that reports loaded only after both image downloads succeed. It owns at most one
 * renderer and one interstitial launcher, and frees the old one before replacing it.
 */
public class MNGSashimiAdDisplayable extends MNGNativeAd {

    private Context context;
    private SashimiAdRenderer renderer;
    private InterstitialAdLauncher interstitialLauncher;
    /**
     * File paths from the last successful downloads. Null until the matching download succeeds.
     */
    private String iconPath, imagePath;
    /**
     * Set by the download callbacks. notifyIfReady clears both once both are true.
     */
    private boolean iconLoaded, imageLoaded;
    private boolean loadBlocked;

    @Override
    public void destroy() {
        if (interstitialLauncher != null) {
            interstitialLauncher.unregisterReceiver();
        }
        if (renderer != null) {
            renderer.destroy();
        }
        super.destroy();
    }

    /**
     * While blocked, this returns without releasing anything. Otherwise the previous launcher and
     * renderer are freed first, so a reload does not keep receivers or bitmaps from the last ad.
     */
    @Override
    public void loadAd() {
        if (loadBlocked) {
            return;
        }
        if (interstitialLauncher != null) {
            interstitialLauncher.unregisterReceiver();
        }
        if (renderer != null) {
            renderer.destroy();
        }
        super.loadAd();
    }

    @Override
    protected void onMetadataLoaded() {
        MNGRequestAdResponse response = getAdResponse();

        // An icon URL and at least one screenshot URL must both be present, and only the first
        // screenshot is downloaded.
        if (response.getIconUrl() != null && response.getIconUrl().length() != 0
                && response.getScreenshotUrls() != null && response.getScreenshotUrls().length != 0) {
            // The two callbacks may arrive in either order. Each failure calls failLoad on its
            // own, so if both downloads fail, the failure is reported twice.
            AdImageUtils.getInstance().loadImage(this.context, response.getScreenshotUrls()[0], new AdImageUtils.ImageCallback() {
                @Override
                public void onSuccess(String filePath) {
                    MNGSashimiAdDisplayable.this.imagePath = filePath;
                    MNGSashimiAdDisplayable.this.imageLoaded = true;
                    MNGSashimiAdDisplayable.notifyIfReady(MNGSashimiAdDisplayable.this);
                }

                @Override
                public void onFailure(Exception e) {
                    MNGSashimiAdDisplayable.failLoad(MNGSashimiAdDisplayable.this, e.getMessage());
                }
            });
            AdImageUtils.getInstance().loadImage(this.context, response.getIconUrl(), new AdImageUtils.ImageCallback() {
                @Override
                public void onSuccess(String filePath) {
                    MNGSashimiAdDisplayable.this.iconPath = filePath;
                    MNGSashimiAdDisplayable.this.iconLoaded = true;
                    MNGSashimiAdDisplayable.notifyIfReady(MNGSashimiAdDisplayable.this);
                }

                @Override
                public void onFailure(Exception e) {
                    MNGSashimiAdDisplayable.failLoad(MNGSashimiAdDisplayable.this, e.getMessage());
                }
            });
            return;
        }
        notifyLoadAdFailed(new Exception("Missing image asset."));
    }

    /**
     * Example: the icon finishes first, so iconLoaded is set and this returns. When the image
     * finishes both flags are true, so both reset and notifyAdLoaded runs once.
     */
    static void notifyIfReady(MNGSashimiAdDisplayable sashimiAdDisplayable) {
        if (sashimiAdDisplayable.imageLoaded && sashimiAdDisplayable.iconLoaded) {
            sashimiAdDisplayable.imageLoaded = false;
            sashimiAdDisplayable.iconLoaded = false;
            sashimiAdDisplayable.notifyAdLoaded();
        }
    }

    /**
     * Wraps only the download error's message in a new Exception, so the original exception is not
     * passed on as a cause.
     */
    static void failLoad(MNGSashimiAdDisplayable sashimiAdDisplayable, String message) {
        sashimiAdDisplayable.notifyLoadAdFailed(new Exception(message));
    }

    public MNGSashimiAdDisplayable(Context context, String uuid) {
        super(context, uuid);
        this.context = context;
    }

    public String getIconPath() {
        return this.iconPath;
    }

    public String getImagePath() {
        return this.imagePath;
    }

    /**
     * Building a renderer loads the stored icon and image paths into its view right away, so the
     * paths must already be set by a finished load.
     */
    public SashimiAdRenderer createExtendedRenderer(MNGAdSize adSize) {
        if (this.renderer != null) {
            this.renderer.destroy();
        }

        this.renderer = new SashimiAdRenderer(this.context, this, adSize, SashimiAdView.AdTemplate.Extended);
        return this.renderer;
    }

    public SashimiAdRenderer createMinimalRenderer(MNGAdSize adSize) {
        if (this.renderer != null) {
            this.renderer.destroy();
        }

        this.renderer = new SashimiAdRenderer(this.context, this, adSize, SashimiAdView.AdTemplate.Minimal);
        return this.renderer;
    }

    /**
     * Unregisters the previous launcher's receiver before creating the new one.
     */
    public InterstitialAdLauncher createInterstitialLauncher() {
        if (this.interstitialLauncher != null) {
            this.interstitialLauncher.unregisterReceiver();
        }

        this.interstitialLauncher = new InterstitialAdLauncher(this.context, this);
        return this.interstitialLauncher;
    }

    /**
     * Only loadAd reads this flag. destroy and the create methods ignore it.
     */
    public void setLoadBlocked(boolean loadBlocked) {
        this.loadBlocked = loadBlocked;
    }

    public boolean isLoadBlocked() {
        return this.loadBlocked;
    }
}
