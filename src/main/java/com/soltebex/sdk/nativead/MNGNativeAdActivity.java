package com.soltebex.sdk.nativead;

import android.app.Activity;

/**
 * The full-screen activity of a native interstitial.
 */
public class MNGNativeAdActivity extends Activity {
}
