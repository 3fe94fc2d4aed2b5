/*
 * Feeds the ad response to the player page and acts as its own callback, turning bridge events
 * into actions on the main thread. Completion, stop, error and user close release the hosting
 * VastAdLayout through the UrlHandler, and the in-progress event reports the ad as shown.
 */
package com.soltebex.sdk.perf.vast;

import android.content.Context;

import androidx.annotation.NonNull;

import com.soltebex.sdk.perf.event.AdEventType;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;

public class VpaidPlayerView extends VpaidBaseView implements VpaidBaseView.VpaidCallback {


    UrlHandler handler;

    private MNGRequestAdResponse adResponse;

    public VpaidPlayerView(Context context, @NonNull MNGRequestAdResponse adResponse,
                           @NonNull UrlHandler handler) {
        super(context);
        this.adResponse = adResponse;
        this.handler = handler;
        // The response's content URL is what getVastXML hands to the page.
        setVastXml(adResponse.getContentUrl());
        // Set before setupWebView so the page's bridge calls find a callback.
        setCallback(this);
        setupWebView(handler);
    }

    /**
     * Page events arrive on the WebView's bridge thread; the layout is changed on the main thread.
     */
    public void onAdState(@NonNull final AdEventType state) {
        mainHandler.post(new Runnable() {
            public void run() {
                applyState(state);
            }
        });
    }

    /**
     * video_start and pause need no action here.
     */
    private void applyState(AdEventType state) {
        switch (state) {
            case video_start:
                break;
            case completed:
                handler.getAdLayout().release();
                break;
            case stopped:
            case error:
                handler.getAdLayout().release();
                break;
            case pause:
                break;
            case user_close:
                handler.getAdLayout().release();
                break;
            case ad_session_in_progress:
                // The listener may be null, in which case the shown event is dropped.
                if (handler.getAdLayout().adListener != null)
                    handler.getAdLayout().adListener.onAdShownVpaid();
                break;
            default:
                break;
        }
    }
}
