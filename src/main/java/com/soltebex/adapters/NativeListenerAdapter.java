package com.soltebex.adapters;

import com.soltebex.MNGNativeObject;
import com.soltebex.listener.MNGNativeListener;

/**
 * Relays native load results to the controller. Reporting start is marked on success and reporting
 * end on failure, both before forwarding.
 */
class NativeListenerAdapter implements MNGNativeListener {

    final AdController owner;

    NativeListenerAdapter(AdController owner) {
        this.owner = owner;
    }

    @Override
    public void nativeObjectDidLoad(MNGNativeObject nativeObject) {
        owner.reportStart();
        owner.nativeObjectDidLoad(nativeObject);
    }

    @Override
    public void nativeObjectDidFail(Exception e) {
        AdController.reportEnd(owner);
        owner.nativeObjectDidFail(e);
    }
}
