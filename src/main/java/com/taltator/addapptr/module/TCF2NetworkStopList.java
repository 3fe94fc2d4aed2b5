package com.taltator.addapptr.module;

import android.content.Context;
import android.util.Log;

import com.taltator.addapptr.AdNetwork;
import com.taltator.addapptr.ConsentHelper;
import com.taltator.addapptr.ConsentImplementation;
import com.taltator.addapptr.consent.TCF2ConsentReader;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * If TCF 2.0 is in use, ensure that specific networks are only used if the user has given all
 * the necessary consents.
 * <p>
 * This class uses a known list of {@link AdNetwork}s and their vendor IDs, in order to determine
 * which {@link AdNetwork}s have given consent.
 * After that, a "stop set" is used to manage rule skipping.
 */
public class TCF2NetworkStopList {

    private final static Map<AdNetwork, Integer> networkVendorIdMap = new HashMap<>();
    private final static Set<AdNetwork> networksWithoutConsent = new HashSet<>();
    private static Set<AdNetwork> stopSet = new HashSet<>();
    private static boolean ruleSkippingEnabled = false;

    static {
        // Initialize a list of supported networks and their IAB vendor ID
        add(AdNetwork.ADCOLONY, 458, true);
        add(AdNetwork.ADMOB, 755, true);
        add(AdNetwork.ADX, 755, true);
        add(AdNetwork.AMAZONHB, 793, true);
        add(AdNetwork.APPNEXUS, 32, true);
        add(AdNetwork.CRITEOSDK, 91, true);
        add(AdNetwork.DFP, 755, true);
        add(AdNetwork.INMOBI, 333, true);
        add(AdNetwork.OGURY, 31, true);
        add(AdNetwork.PUBNATIVE, 512, true);
        add(AdNetwork.RUBICON, 52, true);
        add(AdNetwork.SMAATO, 82, true);
        add(AdNetwork.SPOTX, 165, true);
        add(AdNetwork.TEADS, 132, true);
        // Add alias names to vendor ID, but do not add them to the stop set
        add(AdNetwork.SMARTAD, 45, false);
        add(AdNetwork.SMARTADSERVERDIRECT, 45, false);
    }

    private static void add(AdNetwork network, int vendorId, boolean addToSet) {
        networkVendorIdMap.put(network, vendorId);
        if (addToSet) {
            stopSet.add(network);
        }
    }

    public static synchronized void reconfigure(Context applicationContext) {
        networksWithoutConsent.clear();
        ConsentHelper.setContext(applicationContext);
        if (ConsentHelper.getConsentStringVersion() == ConsentImplementation.ConsentStringVersion.CONSENT_VERSION_2) {

            final TCF2ConsentReader tcf2ConsentReader = new TCF2ConsentReader(applicationContext);

            for (Map.Entry<AdNetwork, Integer> entry : networkVendorIdMap.entrySet()) {
                // If no consent is given for purpose 1, or full consent for given vendor id
                // is not given, then this network goes into the block list.
                if (!(tcf2ConsentReader.consentForPurpose(1) && tcf2ConsentReader.consentForVendor(entry.getValue()))) {
                    networksWithoutConsent.add(entry.getKey());
                }
            }
        }
        if (Logger.isLoggable(Log.VERBOSE)) {
            Logger.v(TCF2NetworkStopList.class, "Reconfigured, networks without consent: " + networksWithoutConsent);
        }
    }

    public static synchronized boolean shouldSkipNetwork(AdNetwork network) {
        return ruleSkippingEnabled && stopSet != null && stopSet.contains(network) && networksWithoutConsent.contains(network);
    }

    public static synchronized void setStopSet(Set<AdNetwork> networks) {
        if (Logger.isLoggable(Log.VERBOSE)) {
            Logger.v(TCF2NetworkStopList.class, "Setting new stop set:" + networks);
        }

        stopSet = networks;
    }

    public static synchronized void setRuleSkippingEnabled(boolean enabled) {
        ruleSkippingEnabled = enabled;
    }
}
