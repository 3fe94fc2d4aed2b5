/*
 * Load passes the view and its height, and failure passes the exception.
 */
package com.soltebex.listener;

import android.view.View;

/**
 * Infeed results of an adapter. The height is in dp.
 */
public interface MNGInfeedListener {
    void infeedDidLoad(View view, int height);

    void infeedDidFail(Exception exception);
}
