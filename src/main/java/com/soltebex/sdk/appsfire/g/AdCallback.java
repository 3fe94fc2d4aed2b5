/*
 * Declares no methods; InterstitialAdLauncher stores its listener under this type.
 */
package com.soltebex.sdk.appsfire.g;

public interface AdCallback {
}
