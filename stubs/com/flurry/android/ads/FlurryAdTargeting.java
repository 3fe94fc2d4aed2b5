// Stand-in for Flurry's ad targeting. The stand-in does no targeting, so the values change nothing.
package com.flurry.android.ads;

import java.util.Map;

public class FlurryAdTargeting {
    public void setAge(int age) {
    }

    public void setLocation(float latitude, float longitude) {
    }

    public void setKeywords(Map<String, String> keywords) {
    }

    public void setGender(FlurryGender gender) {
    }
}
