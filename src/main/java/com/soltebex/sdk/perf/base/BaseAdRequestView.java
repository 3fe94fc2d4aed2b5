/*
 * Base ad slot view. The constructor stores the ad unit and its size in dp and sets layout params
 * sized in pixels. The setters hold targeting values for a subclass to put into its request, and
 * requestTask keeps the request in flight.
 */
package com.soltebex.sdk.perf.base;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.soltebex.sdk.perf.request.AdRequestTask;
import com.soltebex.sdk.perf.util.DensityUtils;
import com.soltebex.sdk.perf.util.Gender;

/**
 * Frame of a self-loading ad slot of a fixed size in dp: its ad unit, targeting, request in flight
 * and the main-thread handler its listener calls go through.
 */
public abstract class BaseAdRequestView extends FrameLayout {

    /**
     * A public main-looper handler for posting listener calls from request threads onto the UI
     * thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    protected AdRequestTask requestTask;
    protected String adUnitId;
    protected Location location;
    protected Gender gender;
    protected String age;
    protected String keywords;
    /**
     * Stored in dp, while the pixel size lives only in the layout params.
     */
    protected int width;
    protected int height;

    public BaseAdRequestView(Context context, String adUnitId, int width, int height) {
        super(context);
        this.adUnitId = adUnitId;
        this.width = width;
        this.height = height;
        // These params apply until the view is added to a parent with other params, which replace
        // them.
        setLayoutParams(new ViewGroup.LayoutParams((int) DensityUtils.dpToPx(width, context), (int) DensityUtils.dpToPx(height, context)));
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

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }
}
