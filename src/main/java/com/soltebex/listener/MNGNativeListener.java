/*
 * Load passes the built MNGNativeObject, and failure passes the exception.
 */
package com.soltebex.listener;

import com.soltebex.MNGNativeObject;

/**
 * Native results of an adapter.
 */
public interface MNGNativeListener {
    void nativeObjectDidLoad(MNGNativeObject nativeObject);

    void nativeObjectDidFail(Exception exception);
}
