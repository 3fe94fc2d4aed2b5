// Stand-in for the Criteo Publisher SDK's Bid: a price and a token derived from the ad unit and size;
// it renders once.
package com.criteo.publisher;

import com.criteo.publisher.model.AdSize;
import com.criteo.publisher.model.AdUnit;

public class Bid {

    final AdUnit adUnit;
    final AdSize size;
    final String displayUrl;
    private final double price;
    private boolean consumed;

    Bid(AdUnit adUnit, AdSize size) {
        this.adUnit = adUnit;
        this.size = size;
        price = Math.round(size.getWidth() * size.getHeight() / 160.0) / 100.0;
        displayUrl = "about:blank#" + Integer.toHexString((adUnit.getAdUnitId() + "_" + size.getWidth() + "x" + size.getHeight()).hashCode());
    }

    public double getPrice() {
        return price;
    }

    boolean consume() {
        if (consumed) return false;
        consumed = true;
        return true;
    }
}
