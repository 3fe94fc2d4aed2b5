/*
 * Callback pair for an ad being closed or clicked, both without arguments.
 */
package com.soltebex.sdk.appsfire.g;

public interface AdEventListener {

    void onAdClosed();
    void onAdClicked();
}
