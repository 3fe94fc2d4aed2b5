// Stand-in for Flurry's targeting genders.
package com.flurry.android.ads;

public enum FlurryGender {
    UNKNOWN, MALE, FEMALE
}
