/*
 * Parses one Companion element into its size, a single resource, a click-through URL and two
 * tracker lists. StaticResource is tried first, then IFrameResource, then HTMLResource; with none
 * of them the resource is unavailable. Only creativeView tracking events are kept, all as one-shot
 * trackers, while click trackers are requested as repeatable.
 */
package com.soltebex.sdk.perf.vast.util;

import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * One Companion of a CompanionAds block.
 */
public class VastCompanion {

    public enum Orientation { PORTRAIT, LANDSCAPE }

    final int width;
    final int height;
    final String clickThrough;
    private final MNGResource resource;
    private final List<MNGTracker> trackingEvents = new ArrayList<>();
    private final List<MNGTracker> clickTrackers;

    VastCompanion(Element companion) {
        Integer w = VastXmlParser.intAttribute(companion, "width");
        Integer h = VastXmlParser.intAttribute(companion, "height");
        // Zero for missing sizes, so getCompanion treats a 0 by 0 companion as portrait, since its
        // height is not below its width.
        width = w == null ? 0 : w;
        height = h == null ? 0 : h;
        Element staticResource = VastXmlParser.child(companion, "StaticResource");
        Element iframe = VastXmlParser.child(companion, "IFrameResource");
        Element html = VastXmlParser.child(companion, "HTMLResource");
        if (staticResource != null) {
            String type = staticResource.getAttribute("creativeType").toLowerCase();
            // image/ types map to IMAGE, any type containing javascript to JAVASCRIPT, anything
            // else to a null format; getAttribute gives empty text for a missing attribute, which
            // also yields null.
            MNGResource.ResourceFormat format = type.startsWith("image/") ? MNGResource.ResourceFormat.IMAGE
                    : type.contains("javascript") ? MNGResource.ResourceFormat.JAVASCRIPT : null;
            resource = new MNGResource(MNGResource.ResourceType.STATIC_RESOURCE, format, VastXmlParser.text(staticResource));
        } else if (iframe != null) {
            resource = new MNGResource(MNGResource.ResourceType.IFRAME_RESOURCE, MNGResource.ResourceFormat.HTML, VastXmlParser.text(iframe));
        } else if (html != null) {
            resource = new MNGResource(MNGResource.ResourceType.HTML_RESOURCE, MNGResource.ResourceFormat.HTML, VastXmlParser.text(html));
        } else {
            resource = new MNGResource(null, null, null);
        }
        clickThrough = VastXmlParser.text(VastXmlParser.child(companion, "CompanionClickThrough"));
        clickTrackers = VastXmlParser.trackers(companion, "CompanionClickTracking", true);
        for (Element tracking : VastXmlParser.children(VastXmlParser.child(companion, "TrackingEvents"), "Tracking")) {
            // Other events are dropped, as are empty URLs.
            if ("creativeView".equals(tracking.getAttribute("event")) && !VastXmlParser.text(tracking).isEmpty()) {
                trackingEvents.add(new MNGTracker(VastXmlParser.text(tracking), false));
            }
        }
    }

    public MNGResource getResource() {
        return resource;
    }

    public List<MNGTracker> getTrackingEvents() {
        return trackingEvents;
    }

    public List<MNGTracker> getClickTrackers() {
        return clickTrackers;
    }
}
