/*
 * Holds what a VAST Wrapper element contributes: the URI of the next tag, its Error and Impression
 * trackers, its creatives and its verifications. Everything is read once in the constructor
 * through VastXmlParser's helpers and is then exposed by getters.
 */
package com.soltebex.sdk.perf.vast.util;

import org.w3c.dom.Element;

import java.util.List;

/**
 * A Wrapper ad: the tag URI of the next document, plus trackers merged into the final ad.
 */
public class VastWrapper {

    private final String adTagUri;
    private final List<MNGTracker> errorTrackers;
    private final List<MNGTracker> impressionTrackers;
    private final VastCreatives creatives;
    private final List<MAdvertiseVerification> verifications;

    /**
     * Package-private, so only code in this package builds it. A missing VASTAdTagURI yields an
     * empty string, not null.
     */
    VastWrapper(Element element) {
        adTagUri = VastXmlParser.text(VastXmlParser.child(element, "VASTAdTagURI"));
        // Both tracker lists are marked not repeatable, and only direct children with non-blank
        // text become trackers.
        errorTrackers = VastXmlParser.trackers(element, "Error", false);
        impressionTrackers = VastXmlParser.trackers(element, "Impression", false);
        // a wrapper without Creatives contributes none
        creatives = new VastCreatives(VastXmlParser.child(element, "Creatives"));
        verifications = VastXmlParser.verifications(element);
    }

    public String getAdTagUri() {
        return adTagUri;
    }

    public List<MNGTracker> getErrorTrackers() {
        return errorTrackers;
    }

    public List<MNGTracker> getImpressionTrackers() {
        return impressionTrackers;
    }

    public VastCreatives getCreatives() {
        return creatives;
    }

    public List<MAdvertiseVerification> getVerifications() {
        return verifications;
    }
}
