/*
 * Registered by InfeedView for the parallax template and removed in its destroy. Before each draw,
 * it recomputes every child's Y from the current screen coordinates of the view and of the root
 * layout.
 */
package com.soltebex.sdk.perf.infeed;

import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;

import com.soltebex.bidding.BiddingUtils;
import com.soltebex.config.AdConfig;

/**
 * Keeps each child vertically centred in the visible screen area while the infeed view scrolls.
 */
class ParallaxPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final InfeedView infeedView;

    ParallaxPreDrawListener(InfeedView infeedView) {
        this.infeedView = infeedView;
    }

    @Override
    public boolean onPreDraw() {
        int index = 0;
        InfeedView view = this.infeedView;
        int childCount = view.getChildCount();
        while (index < childCount) {
            boolean moved;
            View child = view.getChildAt(index);
            int childHeight = child.getMeasuredHeight();
            int[] viewCoords = new int[2];
            view.getLocationOnScreen(viewCoords);
            int[] parentCoords = new int[2];
            BiddingUtils.getRootFrameLayout(view.getContext()).getLocationOnScreen(parentCoords);
            int[] screenSize = BiddingUtils.getRootViewSize(view.getContext());
            int screenHeight = view.getMeasuredHeight();
            // If the root size is unavailable, it falls back to the view's own measured height.
            if (screenSize != null) {
                screenHeight = screenSize[1];
            }
            int offset = AdConfig.verticalOffset;
            // top is how far the view's top sits below the root layout's top plus the offset. It
            // shrinks as the view scrolls up and goes negative once the view passes above that
            // line.
            int top = viewCoords[1] - (parentCoords[1] + offset);
            // This centres the child in the usable height. Example: screen 2000, offset 100 and
            // child 600 give yPos (1900 - 600) / 2 = 650. With top 300 the child's Y becomes 350,
            // so on screen it stays 650 below the offset line.
            int yPos = ((screenHeight - offset) - childHeight) / 2;
            float currentY = child.getY();
            // The change is recorded so that web views are invalidated only when they actually
            // move.
            if ((yPos - top) != currentY) {
                moved = true;
            } else {
                moved = false;
            }
            child.setY(yPos - top);
            if ((child instanceof WebView) && moved) {
                child.invalidate();
            }
            index++;
        }
        // Returning true lets the draw pass go ahead.
        return true;
    }
}
