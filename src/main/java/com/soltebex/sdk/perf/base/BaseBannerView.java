/*
 * Base frame for a self-loading banner subclass. It keeps the publisher id and the targeting
 * values passed to the setters, and holds request-task and screen-receiver fields for the subclass
 * to manage. The setters only store values, so they affect a request only if a subclass reads them
 * before building it.
 */
package com.soltebex.sdk.perf.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.location.Location;
import android.widget.FrameLayout;

import com.soltebex.sdk.perf.request.AdRequestTask;
import com.soltebex.sdk.perf.util.Gender;
import com.soltebex.sdk.perf.util.MNGAdSize;

/**
 * Frame of a self-loading banner: its placement, targeting and request in flight.
 */
public abstract class BaseBannerView extends FrameLayout {

    /**
     * Nothing here assigns or cancels it; that is left to subclasses.
     */
    protected AdRequestTask requestTask;
    protected BroadcastReceiver screenReceiver;
    protected String publisherId;
    protected Location location;
    protected Gender gender;
    protected String age;
    protected String keyword;

    public BaseBannerView(Context context, String publisherId, MNGAdSize size) {
        super(context);
        this.publisherId = publisherId;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * Stored as one string under the field keyword; it is not split.
     */
    public void setKeywords(String keywords) {
        this.keyword = keywords;
    }
}
