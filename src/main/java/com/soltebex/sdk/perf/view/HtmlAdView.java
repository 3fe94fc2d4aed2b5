/*
 * Hosts one AdWebView and fills it from an ad response as soon as the view is constructed. Both
 * constructors store the listener, OMID session callback, response and content flag, then call
 * showAd, which reads all of them. showAd either loads the content URL directly or loads HTML into
 * which OmidSessionManager has put its script. handleClick resolves macros in click URLs and opens
 * them, and destroy ends the OMID session, destroys the web view and removes this view from its
 * parent.
 */
package com.soltebex.sdk.perf.view;

import android.content.Context;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import com.soltebex.sdk.perf.omid.OmidSessionManager;
import com.soltebex.sdk.perf.omid.ViewSessionListener;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.sdk.perf.util.CreativeFormat;
import com.soltebex.sdk.perf.util.DensityUtils;

/**
 * Frame hosting one AdWebView that renders an ad response. Loading starts in the constructor, and
 * listener results are reported from inside it.
 */
@SuppressWarnings("NullableProblems")
public class HtmlAdView extends FrameLayout implements AdWebView.AdViewHost {
  private MNGRequestAdResponse adResponse;
  private AdWebView webView;
  private AdViewListener listener;
  private final ViewSessionListener callback;
  /**
   * Passed to AdWebView unchanged; the shorter constructor sets it to FALSE.
   */
  private Boolean contentFlag;

  private void showAd() {
      // The web view is created outside the try, so a failure here escapes the constructor without
      // reaching onAdFailed. contentFlag is unboxed here and must not be null.
      webView = new AdWebView(getContext(), this, callback, contentFlag);
    // Mixed content mode exists from API 21. Compatibility mode lets an HTTPS page load some HTTP
    // subresources.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }
      addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    try {
      String contentToLoad;
      // A non-image ad with a content URL loads that URL directly, unless an impression tag is
      // present; then the tag is wrapped with the OMID script and loaded as HTML. Every other case
      // injects the script into the inline content.
      if (adResponse.getFormatValue() != CreativeFormat.IMAGE && adResponse.getContentUrl() != null && !"".equals(adResponse.getContentUrl())) {
        if (adResponse.getImpressionTagValue() == null || adResponse.getImpressionTagValue().isEmpty()) {
            // Without an impression tag the URL loads as a page of its own, and no OMID script is
            // injected here.
            webView.loadUrl(adResponse.getContentUrl());
        } else {
          contentToLoad = OmidSessionManager.getInstance().injectOmidScript(
              webView,
              adResponse.getImpressionTagValue(),
              adResponse.getCreativeUrl(),
              adResponse.getClickTrackingUrl(),
                  adResponse.getContentUrl());
            // The media URL is the base against which relative URLs in the HTML resolve.
            webView.loadDataWithBaseURL(adResponse.getMediaUrl(), contentToLoad, "text/html;charset=utf-8", "UTF-8", null);
        }
      } else {
        contentToLoad = OmidSessionManager.getInstance().injectOmidScript(
              webView,
            adResponse.getContent(),
            adResponse.getCreativeUrl(),
            adResponse.getClickTrackingUrl(),
            adResponse.getContentUrl());
          webView.loadDataWithBaseURL(adResponse.getMediaUrl(), contentToLoad, "text/html;charset=utf-8", "UTF-8", null);
      }

      // Fires once loading has been requested, before the page has finished.
      if (listener != null) {
        listener.onAdLoaded();
      }
    } catch (Throwable t) {
      // Any throwable during loading becomes onAdFailed instead of leaving the constructor.
      if (listener != null) {
        listener.onAdFailed("Exception in show content");
      }
    }
  }

  public void handleClick(final String url) {
    // Macros in the URL are filled from the response's ad id, click URL, request builder and zone
    // id before anything opens.
    String resolvedUrl = DensityUtils.replaceMacros(url, this.adResponse.getAdId(), this.adResponse.getUrlClick(), adResponse.getRequestBuilder(), this.adResponse.getZoneId());
    if(resolvedUrl != null && !resolvedUrl.isEmpty()) {
      DensityUtils.openUrl(resolvedUrl, this.adResponse.getClickType(), getContext());
    }

    // The click is reported even when no URL was resolved and nothing was opened.
    if (listener != null) {
      listener.onAdClicked();
    }
  }

  /**
   * Defaults the content flag to FALSE. All fields are assigned before showAd because it reads
   * them; calling it earlier would pass null to AdWebView and the listener.
   */
  public HtmlAdView(Context context, MNGRequestAdResponse adResponse, ViewSessionListener callback, AdViewListener adViewListener) {
    super(context);
    this.listener = adViewListener;
    this.callback = callback;
    this.adResponse = adResponse;
    this.contentFlag = Boolean.FALSE;
    showAd();
  }

  public HtmlAdView(Context context, MNGRequestAdResponse adResponse, ViewSessionListener callback, AdViewListener adViewListener, Boolean contentFlag) {
    super(context);
    this.listener = adViewListener;
    this.callback = callback;
    this.adResponse = adResponse;
    this.contentFlag = contentFlag;
    showAd();
  }

  /**
   * A second call finds webView null and only tries again to remove the view from its parent.
   */
  public void destroy() {
    if (webView != null) {
      try {
        // The OMID session ends before the web view is destroyed. An IllegalStateException here is
        // ignored so teardown continues.
        OmidSessionManager.getInstance().endSessionForView(webView);
      } catch (IllegalStateException ignored) {
      }
      webView.destroy();
      webView = null;
    }

    if (this.getParent() != null && this.getParent() instanceof ViewGroup) {
      ViewGroup parent = (ViewGroup) this.getParent();
      parent.removeView(this);
    }
  }

  /**
   * Callbacks of an ad view. HtmlAdView reports loaded, failed and clicked, while VideoAdView also
   * reports shown and closed.
   */
  public interface AdViewListener {
    void onAdLoaded();
    void onAdFailed(String message);
    void onAdClicked();
    void onAdShown();
    void onAdClosed();
  }
}
