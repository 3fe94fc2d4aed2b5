/*
 * Before each draw pass, moves every child of the VideoAdView vertically so that it sits centred
 * in the visible root frame area. The position comes from the on-screen positions of the target
 * and the root frame, and from the configured vertical offset. Returning true lets the draw go
 * ahead.
 */
package com.soltebex.sdk.perf.ad;

import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;

import com.soltebex.bidding.BiddingUtils;
import com.soltebex.config.AdConfig;

class ChildPositionListener implements ViewTreeObserver.OnPreDrawListener {
	
	final VideoAdView target;
	
	@Override
	public boolean onPreDraw() {
		boolean modified;
		
		for (int i = 0, n = target.getChildCount(); i < n; i++) {
			View child = target.getChildAt(i);
			int childHeight = child.getMeasuredHeight();
			
			int[] loc = new int[2];
			target.getLocationOnScreen(loc);
			int viewY = loc[1];
			
			int[] rootLoc = new int[2];
			BiddingUtils.getRootFrameLayout(target.getContext()).getLocationOnScreen(rootLoc);
			int rootViewY = rootLoc[1];
			
			int[] dims = BiddingUtils.getRootViewSize(target.getContext());
			int rootHeight;
			// When no root size is available, the target's own measured height is used.
			if (dims == null) {
				rootHeight = target.getMeasuredHeight();
			} else {
				rootHeight = dims[1];
			}
			
			// centre the child vertically within the visible root area
			int y = (rootHeight - AdConfig.verticalOffset - childHeight) / 2 - (viewY - (rootViewY + AdConfig.verticalOffset));
			modified = child.getY() != y;
			child.setY(y);
			
			// Only a WebView child whose position actually changed is invalidated.
			if (child instanceof WebView && modified) {
				child.invalidate();
			}
		}
		return true;
	}
	
	ChildPositionListener(VideoAdView target) {
		this.target = target;
	}
}
