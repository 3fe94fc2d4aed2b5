package com.soltebex.sdk.perf.view;

import android.content.Context;
import android.graphics.Canvas;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.soltebex.sdk.perf.base.BaseWebView;
import com.soltebex.sdk.perf.omid.OmidSessionManager;
import com.soltebex.sdk.perf.omid.ViewSessionListener;

public class AdWebView extends BaseWebView {
 private AdViewHost host;
 private final ViewSessionListener webViewCallback;

  public AdWebView(Context context, AdWebView.AdViewHost host, ViewSessionListener webViewCallback, boolean isHtmlContent) {
    super(context);
    this.host = host;
    this.webViewCallback = webViewCallback;
    setupClient();
  }

  private void setupClient() {
    setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
        // The session is created before the start and ad-loaded notifications that rely on it. The
        // callback is registered only around those calls.
        OmidSessionManager.getInstance().createAdSession(AdWebView.this);
        if (webViewCallback != null) {
          webViewCallback.registerView(AdWebView.this);
        }
        OmidSessionManager.getInstance().startSession(AdWebView.this);
        OmidSessionManager.getInstance().notifyAdLoaded(AdWebView.this);
        if (webViewCallback != null) {
          webViewCallback.unregisterView(AdWebView.this);
        }
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Only navigations flagged as clicks go to the host and are consumed; others load in this
        // view. The host must be an HtmlAdView for the cast.
        if (isClicked()) {
          if (host != null) {
            ((HtmlAdView) host).handleClick(url);
          }
        }
        return isClicked();
      }


    });
  }

  // Skip drawing while the view has no size
  @Override
  public void draw(Canvas canvas) {
    if (getWidth() > 0 && getHeight() > 0) {
      super.draw(canvas);
    }
  }

  public interface AdViewHost {
  }
}
