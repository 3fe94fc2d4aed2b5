/*
 * Parses one Linear element into its duration, click-through, click trackers and tracking events
 * grouped by event name, and keeps the MediaFile elements to choose from later.
 * MNGVastConfiguration.addLinear reads the package-private tracker map, click list and progress
 * offset directly, while getBestMediaFile scores the stored files against a requested size on
 * every call.
 */
package com.soltebex.sdk.perf.vast.util;

import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A Linear creative: duration, media files, video clicks and tracking events by event name.
 */
public class VastLinear {

    /**
     * Matched against the event name after the closeLinear rename, so close trackers are never
     * repeatable.
     */
    private static final List<String> REPEATABLE = Arrays.asList("pause", "resume", "mute", "unmute", "rewind");
    /**
     * Compared with the lowercased type attribute, so letter case in the document does not matter.
     */
    private static final List<String> PLAYABLE = Arrays.asList("video/mp4", "video/3gpp", "video/webm",
            "application/x-mpegurl", "application/vnd.apple.mpegurl");

    private final Integer duration;
    private final String clickThrough;
    private final List<Element> mediaFiles;
    final Map<String, List<MNGTracker>> trackingEvents = new HashMap<>();
    final List<MNGTracker> clickTrackers;
    /**
     * Taken from the first progress tracker with a URL; getAttribute gives empty text when the
     * offset attribute is absent.
     */
    String progressOffset;

    VastLinear(Element linear) {
        duration = VastXmlParser.parseTime(VastXmlParser.text(VastXmlParser.child(linear, "Duration")));
        Element clicks = VastXmlParser.child(linear, "VideoClicks");
        clickThrough = VastXmlParser.text(VastXmlParser.child(clicks, "ClickThrough"));
        clickTrackers = VastXmlParser.trackers(clicks, "ClickTracking", true);
        for (Element tracking : VastXmlParser.children(VastXmlParser.child(linear, "TrackingEvents"), "Tracking")) {
            String event = tracking.getAttribute("event");
            if ("closeLinear".equals(event)) {
                event = "close";
            }
            String url = VastXmlParser.text(tracking);
            if (url.isEmpty()) {
                continue;
            }
            if (!trackingEvents.containsKey(event)) {
                trackingEvents.put(event, new ArrayList<MNGTracker>());
            }
            trackingEvents.get(event).add(new MNGTracker(url, REPEATABLE.contains(event)));
            if ("progress".equals(event) && progressOffset == null) {
                progressOffset = tracking.getAttribute("offset");
            }
        }
        mediaFiles = VastXmlParser.children(VastXmlParser.child(linear, "MediaFiles"), "MediaFile");
    }

    /**
     * The playable file whose size is closest to the requested one; a VPAID file only when no
     * video file can be played; null when there is neither.
     */
    public MNGMediaFile getBestMediaFile(int height, int width) {
        String best = null;
        String vpaid = null;
        long bestScore = Long.MAX_VALUE;
        for (Element file : mediaFiles) {
            String url = VastXmlParser.text(file);
            if (url.isEmpty()) {
                continue;
            }
            // Only the first VPAID URL is kept, whatever its type attribute.
            if ("VPAID".equalsIgnoreCase(file.getAttribute("apiFramework"))) {
                if (vpaid == null) {
                    vpaid = url;
                }
                continue;
            }
            if (!PLAYABLE.contains(file.getAttribute("type").toLowerCase())) {
                continue;
            }
            Integer w = VastXmlParser.intAttribute(file, "width");
            Integer h = VastXmlParser.intAttribute(file, "height");
            // Long arithmetic keeps the products from overflowing. For a 640 by 360 request
            // (230400) a 1280 by 720 file scores 691200 and a 640 by 360 file scores 0; a file
            // without a size scores just under the start value, so it wins only when nothing
            // better was seen, and strict less-than keeps the first file on a tie.
            long score = w == null || h == null ? Long.MAX_VALUE - 1 : Math.abs((long) w * h - (long) width * height);
            if (score < bestScore) {
                best = url;
                bestScore = score;
            }
        }
        if (best != null) {
            return new MNGMediaFile(best, false);
        }
        // The VPAID fallback applies only when no playable video file was scored.
        return vpaid == null ? null : new MNGMediaFile(vpaid, true);
    }

    /** Duration in milliseconds, null when absent or malformed. */
    public Integer getDuration() {
        return duration;
    }

    /** The ClickThrough URL of the VideoClicks. */
    public String getClickThroughUrl() {
        return clickThrough;
    }
}
