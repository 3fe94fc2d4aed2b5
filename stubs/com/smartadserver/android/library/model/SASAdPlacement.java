// Stand-in for the Smart AdServer ad placement: valid only with the SDK configured, site and format ids
// above 0 and a page id; a test sets noFill to make loads of valid placements answer no ad.
package com.smartadserver.android.library.model;

import com.smartadserver.android.library.util.SASConfiguration;

public class SASAdPlacement {

    public static boolean noFill;

    final long siteId;
    final String pageId;
    final long formatId;
    final String keyword;

    public SASAdPlacement(long siteId, String pageId, long formatId, String keyword) {
        this.siteId = siteId;
        this.pageId = pageId;
        this.formatId = formatId;
        this.keyword = keyword;
    }

    public String invalidReason() {
        if (!SASConfiguration.getSharedInstance().isConfigured()) {
            return "SDK not configured";
        }
        if (siteId <= 0 || formatId <= 0) {
            return "Invalid site or format id";
        }
        if (pageId == null || pageId.isEmpty()) {
            return "Missing page id";
        }
        if (noFill) {
            return "No ad to deliver";
        }
        return null;
    }
}
