/*
 * Collects every Linear and Companion across all Creative children of one Creatives element, in
 * document order. getCompanion then picks one companion for an orientation and wraps it in a new
 * MNGCompanionAdConfiguration, leaving the parsed lists unchanged.
 */
package com.soltebex.sdk.perf.vast.util;

import android.content.Context;
import android.util.DisplayMetrics;

import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * The Linear creatives and the companions of a Creatives element.
 */
public class VastCreatives {

    private final List<VastLinear> linears = new ArrayList<>();
    private final List<VastCompanion> companionAds = new ArrayList<>();

    VastCreatives(Element creatives) {
        for (Element creative : VastXmlParser.children(creatives, "Creative")) {
            for (Element linear : VastXmlParser.children(creative, "Linear")) {
                linears.add(new VastLinear(linear));
            }
            for (Element companion : VastXmlParser.children(VastXmlParser.child(creative, "CompanionAds"), "Companion")) {
                companionAds.add(new VastCompanion(companion));
            }
        }
    }

    public List<VastLinear> getLinears() {
        return linears;
    }

    public List<VastCompanion> getCompanionAds() {
        return companionAds;
    }

    /**
     * The largest companion with a resource in the given orientation (portrait: height >= width)
     * that fits the requested size, turned to that orientation; the screen size in dp stands in
     * for a missing size. Null when none fits.
     */
    public MNGCompanionAdConfiguration getCompanion(int height, int width, VastCompanion.Orientation orientation, Context context) {
        // A non-positive size falls back to the display in dp, for example 1080 by 1920 px at
        // density 3 gives 360 by 640; without a context the size stays, and the fit check below
        // only runs when the derived maximum width is positive.
        if ((width <= 0 || height <= 0) && context != null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            width = (int) (dm.widthPixels / dm.density);
            height = (int) (dm.heightPixels / dm.density);
        }
        boolean portrait = orientation == VastCompanion.Orientation.PORTRAIT;
        // The requested box is turned to the orientation: 360 by 640 in landscape gives maxWidth
        // 640 and maxHeight 360.
        int maxWidth = portrait ? Math.min(width, height) : Math.max(width, height);
        int maxHeight = portrait ? Math.max(width, height) : Math.min(width, height);
        VastCompanion best = null;
        for (VastCompanion companion : companionAds) {
            // Skips companions with no usable resource or of the other orientation; square ones
            // count as portrait.
            if (!companion.getResource().isAvailable() || (companion.height >= companion.width) != portrait) {
                continue;
            }
            if (maxWidth > 0 && (companion.width > maxWidth || companion.height > maxHeight)) {
                continue;
            }
            // The largest area wins; on a tie the first in document order is kept.
            if (best == null || companion.width * companion.height > best.width * best.height) {
                best = companion;
            }
        }
        return best == null ? null : new MNGCompanionAdConfiguration(best);
    }
}
