/*
 * WebView with JavaScript enabled that renders an ad response's script impressions. loadMarkup
 * places them, in order, inside the head of a bare HTML page, loads that page, then clears them
 * from the response, so a second call with the same response returns early.
 */
package com.soltebex.sdk.perf.util;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.soltebex.sdk.perf.request.MNGRequestAdResponse;

public class AdWebView extends WebView {

    private StringBuilder htmlBuilder;

    public AdWebView(Context context) {
        super(context);
        setup();
    }

    private void setup() {
        WebSettings settings = this.getSettings();
        settings.setJavaScriptEnabled(true);

        htmlBuilder = new StringBuilder("<html><head>");
    }

    public void loadMarkup(MNGRequestAdResponse response) {

        if (response == null || response.getScriptImpressions() == null || response.getScriptImpressions().length == 0){
            return;
        }
        // Each load starts a new page from the open head.
        htmlBuilder = new StringBuilder("<html><head>");
        for (int i = 0; i < response.getScriptImpressions().length; i++){
            htmlBuilder.append(response.getScriptImpressions()[i]);
        }

        htmlBuilder.append("</head><body></body></html>");

        // The charset in the mime type makes non-ASCII script text decode as UTF-8.
        this.loadData(htmlBuilder.toString(), "text/html;charset=utf-8", "UTF-8");
        response.setScriptImpressions(null);
    }
}
