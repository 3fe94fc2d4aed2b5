/*
 * Reads an InLine element once at construction, delegating impressions and verifications to
 * VastXmlParser and wrapping the Creatives child. A missing Creatives element leaves creatives
 * null, which is what VastAd.isValid checks; impressions are built as one-shot trackers.
 */
package com.soltebex.sdk.perf.vast.util;

import org.w3c.dom.Element;

import java.util.List;

/**
 * An InLine ad: its impressions, creatives and verifications.
 */
public class VastInline {

    private final List<MNGTracker> impressionTrackers;
    private final VastCreatives creatives;
    private final List<MAdvertiseVerification> verifications;

    VastInline(Element element) {
        impressionTrackers = VastXmlParser.trackers(element, "Impression", false);
        Element creativesElement = VastXmlParser.child(element, "Creatives");
        creatives = creativesElement == null ? null : new VastCreatives(creativesElement);
        verifications = VastXmlParser.verifications(element);
    }

    public VastCreatives getCreatives() {
        return creatives;
    }

    public List<MNGTracker> getImpressionTrackers() {
        return impressionTrackers;
    }

    public List<MAdvertiseVerification> getVerifications() {
        return verifications;
    }
}
