/*
 * Web view that sets a flag once the user lifts a finger on it, so callers can tell navigations
 * that follow a tap from ones the page starts by itself.
 */
package com.soltebex.sdk.perf.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * A web view that records whether the user has touched it, so navigations after a tap count as
 * clicks and others load inside the view.
 */
public class BaseWebView extends WebView {

    private boolean clicked;

    public BaseWebView(Context context) {
        super(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP sets the flag, so a touch that never ends does not count; the flag is
        // never reset, so every later navigation of this view also reads as clicked.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            clicked = true;
        }
        return super.onTouchEvent(event);
    }

    public boolean isClicked() {
        return clicked;
    }
}
