/*
 * Static helpers for the bidders: building a request URL by appending a key to a configured base,
 * finding the window's root FrameLayout and its pixel size, and closing a stream without throwing.
 * getRootViewSize builds on getRootFrameLayout, so both need a Context that is an Activity.
 */
package com.soltebex.bidding;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.soltebex.config.AdConfig;

import java.io.Closeable;
import java.io.IOException;

public class BiddingUtils {
    /**
     * This is plain concatenation with no separator or encoding, so the key must already be in
     * URL-ready form.
     */
    public static String buildAdRequestUrl(String keyString) {
        StringBuilder builder = new StringBuilder();

        // Add dispatcher
        builder.append(AdConfig.analyticsUrl).append(keyString);

        return builder.toString();
    }

    public static FrameLayout getRootFrameLayout(Context mContext) {
        // The cast throws ClassCastException when the Context is not an Activity, for example an
        // Application context.
        View view = ((Activity) mContext).getWindow().getDecorView();
        if (view instanceof FrameLayout)
            return (FrameLayout) view;

        return null;
    }
    /**
     * Convenience method to close a stream silently.
     *
     * @param stream stream to close, may be null
     */
    public static void closeQuietly(Closeable stream) {
        if (stream == null) {
            return;
        }

        try {
            stream.close();
        } catch (IOException ignore) {
            // Swallow
        }
    }
    public static int[] getRootViewSize(Context context) {
        View view = getRootFrameLayout(context);
        // Returns null, not zeros, when the decor view is not a FrameLayout; before the first
        // layout pass both sizes read 0.
        if (view != null)
            return new int[] {view.getWidth(), view.getHeight()};
        return null;
    }
}
