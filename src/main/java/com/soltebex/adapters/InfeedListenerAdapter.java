/*
 * Relays infeed results to the owning AdController, calling AdController.reportEnd for the owner
 * before it forwards either a failure or the loaded view and height.
 */
package com.soltebex.adapters;

import android.view.View;

import com.soltebex.listener.MNGInfeedListener;
import com.soltebex.util.AdLogger;

class InfeedListenerAdapter implements MNGInfeedListener {
    final AdController owner;

    InfeedListenerAdapter(AdController adController) {
        this.owner = adController;
    }

    @Override
    public void infeedDidFail(Exception exception) {
        // Reporting end is marked before logging and forwarding.
        AdController.reportEnd(this.owner);
        // The elapsed time is in milliseconds since the owner's requestStartTime; for example, a
        // start of 1000 and a current time of 1350 logs 350.
        AdLogger.log("Bluestack Bidding", "Infeed Did Fail From MNGPerf - End Task In " + (System.currentTimeMillis() - this.owner.requestStartTime));
        this.owner.infeedDidFail(exception);
    }

    @Override
    public void infeedDidLoad(View view, int height) {
        AdController.reportEnd(this.owner);
        this.owner.infeedDidLoad(view, height);
    }
}
