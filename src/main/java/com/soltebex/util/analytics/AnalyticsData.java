/*
 * Holds one ad-server record for a placement: server name, priority, status and a request count.
 * The constructor fixes placement, name and priority, and status and count are set afterwards.
 * equalsIgnoringRequests compares placement, name, status and priority, and equalsWithRequests
 * also compares the count. Callers can therefore find a matching entry whatever its count, and
 * then compare whole entries.
 */
package com.soltebex.util.analytics;

public class AnalyticsData {
    private String placement;
    private int adServerPriority;
    private int adServerStatus;
    private String adServerName;
    /**
     * Stays 0 until setAdServerAdRequest is called; PlacementStats raises it by one for each
     * recorded ad.
     */
    private int adServerAdRequest;


    public boolean equalsWithRequests(final AnalyticsData analyticsData) {
        // A null argument is treated as unequal rather than as an error.
        if (analyticsData == null) return false;
        return  equalsIgnoringRequests(analyticsData) && adServerAdRequest == analyticsData.adServerAdRequest;
    }
    public boolean equalsIgnoringRequests(final AnalyticsData analyticsData) {
        if (analyticsData == null) return false;
        return  placement.equals(analyticsData.placement) &&
                adServerName.equals(analyticsData.adServerName) &&
                adServerStatus == analyticsData.adServerStatus &&
                adServerPriority == analyticsData.adServerPriority;
    }

    public AnalyticsData(String placement, String adServerName,int adServerPriority) {
        this.placement = placement;
        this.adServerName = adServerName;
        this.adServerPriority = adServerPriority;
    }

    public int getAdServerAdRequest() {
        return adServerAdRequest;
    }

    public void setAdServerAdRequest(int sumAdRequest) {
        this.adServerAdRequest = sumAdRequest;
    }

    public String getAdServerName() {
        return adServerName;
    }

    public void setAdServerStatus(int adServerStatus) {
        this.adServerStatus = adServerStatus;
    }

    public int getAdServerPriority() {
        return adServerPriority;
    }
    public int getAdServerStatus() {
        return adServerStatus;
    }

    public String getPlacement() {
        return placement;
    }

    @Override
    public String toString() {
        return "AnalyticsData{" +
                "placement='" + placement + '\'' +
                ", adServerPriority=" + adServerPriority+
                ", adServerStatus=" + adServerStatus +
                ", adServerName='" + adServerName + '\'' +
                ", adServerAdRequest=" + adServerAdRequest +
                '}';
    }
}
