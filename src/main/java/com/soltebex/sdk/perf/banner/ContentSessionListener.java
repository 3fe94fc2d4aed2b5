/*
 * OMID session listener for a banner's content. It signals an impression when the session
 * unregisters its view, but only if the creative view of the given type still exists. Registering
 * does nothing.
 */
package com.soltebex.sdk.perf.banner;

import android.view.View;

import com.soltebex.sdk.perf.omid.OmidSessionManager;
import com.soltebex.sdk.perf.omid.ViewSessionListener;

/**
 * type 1 checks the rich media view; any other value checks the HTML view.
 */
class ContentSessionListener implements ViewSessionListener {
    final AdContentView content;
    final int type;

    ContentSessionListener(AdContentView _content, int type) {
        content = _content;
        this.type = type;
    }

    @Override
    public void registerView(View _view) {

    }

    @Override
    public void unregisterView(View _view) {
        // Checked when unregistering, so a creative view that AdContentView has already released
        // gives no impression.
        boolean viewExists;
        if (type == 1) {
            viewExists = content.richMediaView != null;
        } else {
            viewExists = content.htmlView != null;
        }

        // The impression signal is sent to OMID only when the matching creative view exists.
        if (viewExists) {
            OmidSessionManager omid = OmidSessionManager.getInstance();
            omid.notifyImpressionOccurred(_view);
        }
    }
}
