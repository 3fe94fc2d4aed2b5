/*
 * Wraps one DOM Ad element, building a VastInline and a VastWrapper from whichever of the two
 * children are present. Both may be built, or neither, so isValid is the check that exactly one
 * exists with its required content.
 */
package com.soltebex.sdk.perf.vast.util;

import org.w3c.dom.Element;

/**
 * One VAST Ad element: an InLine or a Wrapper.
 */
public class VastAd {

    private final VastInline inline;
    private final VastWrapper wrapper;

    VastAd(Element ad) {
        Element inlineElement = VastXmlParser.child(ad, "InLine");
        Element wrapperElement = VastXmlParser.child(ad, "Wrapper");
        inline = inlineElement == null ? null : new VastInline(inlineElement);
        wrapper = wrapperElement == null ? null : new VastWrapper(wrapperElement);
    }

    /**
     * Exactly one of InLine and Wrapper; a Wrapper needs its ad tag URI, an InLine its Creatives.
     */
    public boolean isValid() {
        if (inline != null && wrapper == null) {
            return inline.getCreatives() != null;
        }
        if (wrapper != null && inline == null) {
            return !wrapper.getAdTagUri().isEmpty();
        }
        return false;
    }

    public boolean isInline() {
        // Presence only: an element with both children answers true here and to isWrapper, though
        // isValid rejects it.
        return inline != null;
    }

    public VastInline getInline() {
        return inline;
    }

    public boolean isWrapper() {
        return wrapper != null;
    }

    public VastWrapper getWrapper() {
        return wrapper;
    }
}
