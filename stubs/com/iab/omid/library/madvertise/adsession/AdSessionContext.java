// Stand-in for the IAB Open Measurement SDK (partner build com.iab.omid.library.madvertise), which no registry serves.
package com.iab.omid.library.madvertise.adsession;

import android.webkit.WebView;

import java.util.List;

/** Where the ad is measured: an HTML web view, or native with verification scripts. */
public final class AdSessionContext {

    private AdSessionContext() {
    }

    /**
     * Nothing passed in is kept here, while the SDK context holds the partner, web view or scripts
     * for its session.
     */
    public static AdSessionContext createHtmlAdSessionContext(Partner partner, WebView webView, String contentUrl, String customReferenceData) {
        if (partner == null || webView == null) {
            throw new IllegalArgumentException("Partner and WebView are required");
        }
        return new AdSessionContext();
    }

    public static AdSessionContext createNativeAdSessionContext(Partner partner, String omidJsScriptContent,
            List<VerificationScriptResource> verificationScriptResources, String contentUrl, String customReferenceData) {
        if (partner == null || omidJsScriptContent == null || omidJsScriptContent.isEmpty() || verificationScriptResources == null) {
            throw new IllegalArgumentException("Partner, OM SDK JS and verification resources are required");
        }
        return new AdSessionContext();
    }
}
