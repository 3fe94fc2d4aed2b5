// Stand-in for MoPub's rewarded video manager: keeps the Activity rewarded videos show on.
package com.mopub.mobileads;

import android.app.Activity;
import android.location.Location;

public class MoPubRewardedVideoManager {
    static Activity activity;

    public static void init(Activity mainActivity) {
        activity = mainActivity;
    }

    /** The stand-in does no targeting, so the parameters carry nothing it reads. */
    public static class RequestParameters {
        public RequestParameters(String keywords, String userDataKeywords) {
        }

        public RequestParameters(String keywords, String userDataKeywords, Location location) {
        }
    }
}
