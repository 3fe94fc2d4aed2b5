// Stand-in for MoPub's URL handler: opens a URL with a VIEW intent, or ignores about: URLs when told to.
package com.mopub.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

public class UrlHandler {
    private final Set<UrlAction> supported;

    private UrlHandler(Set<UrlAction> supported) {
        this.supported = supported;
    }

    /**
     * Only IGNORE_ABOUT_SCHEME is consulted; every other URL goes to a VIEW intent, whereas MoPub
     * picks among the supported actions.
     */
    public void handleUrl(Context context, String url) {
        Uri uri = Uri.parse(url);
        if ("about".equals(uri.getScheme()) && supported.contains(UrlAction.IGNORE_ABOUT_SCHEME)) {
            return;
        }
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static class Builder {
        private final Set<UrlAction> supported = EnumSet.noneOf(UrlAction.class);

        public Builder withSupportedUrlActions(UrlAction... actions) {
            supported.addAll(Arrays.asList(actions));
            return this;
        }

        public UrlHandler build() {
            return new UrlHandler(supported);
        }
    }
}
