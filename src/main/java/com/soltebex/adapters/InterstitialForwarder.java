/*
 * Passes MNGInterstitialListener events on to an AdController. Load and fail each call
 * AdController.reportEnd first, then log the time since the adapter's requestStartTime, then
 * forward the event. Disappear is forwarded with neither step.
 */
package com.soltebex.adapters;

import com.soltebex.listener.MNGInterstitialListener;
import com.soltebex.util.AdLogger;

class InterstitialForwarder implements MNGInterstitialListener {
final AdController adapter;

InterstitialForwarder(AdController controller) {
        adapter = controller;
        }

@Override
public void interstitialDisappear() {
        adapter.interstitialDisappear();
        }

@Override
public void interstitialDidFail(Exception ex) {
        AdController.reportEnd(adapter);
        // The elapsed time is now minus requestStartTime in milliseconds. For example, a start of
        // 1000 and a current time of 1350 logs 350.
        AdLogger.debug("Bluestack Bidding","Interstitial Did Load From MNGPerf - End Task In " + (System.currentTimeMillis() - adapter.requestStartTime));
        adapter.interstitialDidFail(ex);
        }

@Override
public void interstitialDidLoad() {
        // reportEnd runs before the controller is told of the load, matching the order used on the
        // failure path.
        AdController.reportEnd(adapter);
        AdLogger.debug("Bluestack Bidding","Interstitial Did Load From MNGPerf - End Task In " + (System.currentTimeMillis() - adapter.requestStartTime));
        adapter.interstitialDidLoad();
        }
        }
