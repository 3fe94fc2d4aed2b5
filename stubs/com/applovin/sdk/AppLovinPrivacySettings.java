// Stand-in for AppLovin's privacy settings. The stand-in serves no personalised or age-rated ads, so the flags change nothing.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    public static void setIsAgeRestrictedUser(boolean restricted, Context context) {
    }

    public static void setHasUserConsent(boolean consent, Context context) {
    }
}
