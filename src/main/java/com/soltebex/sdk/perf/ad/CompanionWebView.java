/*
 * Shows a VAST companion ad in a WebView and passes taps on it to the owning video ad. The
 * constructor stores the configuration, installs the client and then loads the page, so the client
 * is in place before any page event fires.
 */
package com.soltebex.sdk.perf.ad;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.soltebex.sdk.perf.base.BaseWebView;
import com.soltebex.sdk.perf.vast.util.MNGCompanionAdConfiguration;
import com.soltebex.sdk.perf.vast.util.MNGResource;

public class CompanionWebView extends BaseWebView {

    private MNGResource resource;
    /**
     * Set by the client's onPageFinished and read through isPageFinished; nothing resets it.
     */
    private boolean pageFinished;
    private CompanionClickListener listener;
    private MNGCompanionAdConfiguration companionConfig;

    public CompanionWebView(Context context, MNGCompanionAdConfiguration config, CompanionClickListener listener) {
        super(context);
        this.listener = listener;
        this.companionConfig = config;
        this.resource = config.getResource();
        this.initWebViewClient();
        this.loadResource();
    }

    private void initWebViewClient() {
        this.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                pageFinished = true;
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // When isClicked() is true and a listener exists, the listener is treated as a
                // VideoAdView and given the companion's click-through URL. Returning isClicked()
                // makes the WebView skip loading the link itself in that case; otherwise the
                // WebView follows it.
                if(isClicked() && listener != null){
                    ((VideoAdView) listener).handleClickThrough(companionConfig.getClickThroughUrl());
                }
                return isClicked();
            }
        });
    }

    private void loadResource() {
        // Only a static image resource produces a page; any other resource type or format leaves
        // the view empty.
        if (this.resource.getResourceType() == MNGResource.ResourceType.STATIC_RESOURCE && this.resource.getResourceFormat() == MNGResource.ResourceFormat.IMAGE) {
            // The image sits inside a link, so a tap becomes a navigation that
            // shouldOverrideUrlLoading catches. The content is HTML-encoded so that it cannot
            // break out of the src attribute.
            String data = "<html><head></head><body style=\"margin:0;padding:0\">" +
                    " <a href=\"https://www.google.com/\"><img src=\"" + TextUtils.htmlEncode(String.valueOf(this.resource.getContent())) + "\" width=\"100%\" style=\"max-width:100%;max-height:100%;\" /></a>" +
                    "</body></html>";
            this.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        }
    }

    public boolean isPageFinished() {
        return pageFinished;
    }

    /**
     * Has no methods; VideoAdView implements it.
     */
    public interface CompanionClickListener {
    }
}
