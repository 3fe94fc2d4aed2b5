/*
 * Opens the privacy-information URL of a loaded MoPub static native ad when its privacy icon is
 * tapped. It uses a UrlHandler that allows only the listed URL actions.
 */
package com.soltebex.adapters;

import android.view.View;

import com.mopub.common.UrlAction;
import com.mopub.common.UrlHandler;

class PrivacyIconClickListener implements View.OnClickListener {
    final MoPubNativeAdapter adapter;
    PrivacyIconClickListener(MoPubNativeAdapter nativeAdapter) {
        adapter = nativeAdapter;
    }

    @Override
    public void onClick(View v) {
        // The click is ignored unless an ad is loaded, it has a privacy click-through URL, and the
        // adapter has a context to open the URL from.
        if (adapter.staticNativeAd != null && adapter.staticNativeAd.getPrivacyInformationIconClickThroughUrl() != null && adapter.mContext != null) {
            // The handler is limited to these actions: ignoring about: URLs, opening the native or
            // in-app browser, sharing a tweet, and following deep links with or without a
            // fallback.
            UrlHandler urlHandler = new UrlHandler.Builder()
                    .withSupportedUrlActions(
                            UrlAction.IGNORE_ABOUT_SCHEME,
                            UrlAction.OPEN_NATIVE_BROWSER,
                            UrlAction.OPEN_IN_APP_BROWSER,
                            UrlAction.HANDLE_SHARE_TWEET,
                            UrlAction.FOLLOW_DEEP_LINK_WITH_FALLBACK,
                            UrlAction.FOLLOW_DEEP_LINK)
                    .build();
            urlHandler.handleUrl(adapter.mContext,adapter.staticNativeAd.getPrivacyInformationIconClickThroughUrl());
        }
    }
}
