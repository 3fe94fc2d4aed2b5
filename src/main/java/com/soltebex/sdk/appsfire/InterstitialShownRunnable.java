/*
 * A Runnable whose only state is the launcher given to its constructor. Running it has no effect
 * on that launcher or on anything else.
 */
package com.soltebex.sdk.appsfire;

/**
 * run() does nothing; this class only holds a reference to the launcher.
 */
class InterstitialShownRunnable implements Runnable {
    final InterstitialAdLauncher launcher;


    InterstitialShownRunnable(InterstitialAdLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void run() {
        // Nothing is forwarded to the adapter for this event.
    }
}
