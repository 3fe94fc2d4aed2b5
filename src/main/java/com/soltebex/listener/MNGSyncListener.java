/*
 * Load passes the view to show, and failure passes the exception.
 */
package com.soltebex.listener;

import android.view.View;

/**
 * TV-sync results of an adapter.
 */
public interface MNGSyncListener {
    void syncDidLoad(View view);

    void syncDidFail(Exception exception);
}
