package com.taltator.addapptr.module;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.taltator.addapptr.AdNetwork;

import java.util.EnumSet;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TCF2NetworkStopListTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TCF2NetworkStopList.setStopSet(new HashSet<>(
                EnumSet.of(AdNetwork.APPNEXUS, AdNetwork.CRITEOSDK, AdNetwork.ADMOB)));
        TCF2NetworkStopList.setRuleSkippingEnabled(true);
    }

    /** TCF 2 values where vendors 1..100 consent, except vendor 91 (CRITEOSDK). */
    private void storeTcf2(String purposes) {
        StringBuilder vendors = new StringBuilder();
        for (int id = 1; id <= 100; id++) vendors.append(id == 91 ? '0' : '1');
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("IABTCF_gdprApplies", 1).putString("IABTCF_TCString", "CPx")
                .putString("IABTCF_PurposeConsents", purposes)
                .putString("IABTCF_VendorConsents", vendors.toString()).commit();
        TCF2NetworkStopList.reconfigure(context);
    }

    @Test
    public void skipsNetworksWhoseVendorOrPurposeOneLacksConsent() {
        storeTcf2("1011");
        assertTrue(TCF2NetworkStopList.shouldSkipNetwork(AdNetwork.CRITEOSDK));
        assertTrue(TCF2NetworkStopList.shouldSkipNetwork(AdNetwork.ADMOB)); // vendor 755 not in string
        assertFalse(TCF2NetworkStopList.shouldSkipNetwork(AdNetwork.APPNEXUS));

        storeTcf2("0111");
        assertTrue(TCF2NetworkStopList.shouldSkipNetwork(AdNetwork.APPNEXUS));

        TCF2NetworkStopList.setRuleSkippingEnabled(false);
        assertFalse(TCF2NetworkStopList.shouldSkipNetwork(AdNetwork.CRITEOSDK));
    }

    @Test
    public void skipsNothingWithoutTcf2Values() {
        TCF2NetworkStopList.reconfigure(context);
        assertFalse(TCF2NetworkStopList.shouldSkipNetwork(AdNetwork.CRITEOSDK));

        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("IABTCF_gdprApplies", 0).putString("IABTCF_TCString", "CPx").commit();
        TCF2NetworkStopList.reconfigure(context);
        assertFalse(TCF2NetworkStopList.shouldSkipNetwork(AdNetwork.CRITEOSDK));
    }

    @Test
    public void stopSetNarrowsWhatMayBeSkipped() {
        storeTcf2("1");
        TCF2NetworkStopList.setStopSet(EnumSet.of(AdNetwork.ADMOB));
        assertFalse(TCF2NetworkStopList.shouldSkipNetwork(AdNetwork.CRITEOSDK));
        assertTrue(TCF2NetworkStopList.shouldSkipNetwork(AdNetwork.ADMOB));
    }
}
