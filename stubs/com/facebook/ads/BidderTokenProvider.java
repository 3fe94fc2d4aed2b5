// Stand-in for the Facebook Audience Network SDK class BidderTokenProvider: a fresh opaque token
// for a bid request.
package com.facebook.ads;

import android.content.Context;

import java.util.UUID;

public final class BidderTokenProvider {
    private BidderTokenProvider() {
    }

    public static String getBidderToken(Context context) {
        return UUID.randomUUID().toString();
    }
}
