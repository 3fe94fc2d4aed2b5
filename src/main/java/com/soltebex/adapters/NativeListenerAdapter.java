package com.soltebex.adapters;

import com.soltebex.MNGNativeObject;
import com.soltebex.listener.MNGNativeListener;

/**
 * Relays native load results to the controller. Reporting end is marked on success and on
 * failure, before forwarding.
 */
class NativeListenerAdapter implements MNGNativeListener {

    final AdController owner;

    NativeListenerAdapter(AdController owner) {
        this.owner = owner;
    }

    @Override
    public void nativeObjectDidLoad(MNGNativeObject nativeObject) {
        AdController.reportEnd(owner);
        owner.nativeObjectDidLoad(nativeObject);
    }

    @Override
    public void nativeObjectDidFail(Exception e) {
        AdController.reportEnd(owner);
        owner.nativeObjectDidFail(e);
    }
}
