// Stand-in for the Criteo Publisher SDK's AdUnit: the ad unit id a bid is asked for.
package com.criteo.publisher.model;

public abstract class AdUnit {

    private final String adUnitId;

    AdUnit(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
