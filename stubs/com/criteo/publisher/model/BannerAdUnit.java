// Stand-in for the Criteo Publisher SDK's BannerAdUnit: a banner ad unit id with its size.
package com.criteo.publisher.model;

public class BannerAdUnit extends AdUnit {

    private final AdSize size;

    public BannerAdUnit(String adUnitId, AdSize size) {
        super(adUnitId);
        this.size = size;
    }

    public AdSize getSize() {
        return size;
    }
}
