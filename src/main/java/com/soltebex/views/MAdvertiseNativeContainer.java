/*
 * A FrameLayout that can move its children into an adapter's view group and overlay an ad-choice
 * view, then put everything back. addSubParent and addAdChoice record what they added in subParent
 * and adChoice. resetContainer uses those two fields to undo exactly that, so it changes nothing
 * when neither method was called.
 */
package com.soltebex.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The layout an app wraps around its native ad views. Adapters may slip a network view between
 * this container and the app's views (addSubParent) and add an ad-choice view in a corner.
 */
public class MAdvertiseNativeContainer extends FrameLayout {

    private ViewGroup subParent;
    private View adChoice;

    public MAdvertiseNativeContainer(Context context) {
        super(context);
    }

    public MAdvertiseNativeContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Undoes addSubParent and addAdChoice, leaving the app's own views.
     */
    public void resetContainer() {
        if (adChoice != null) {
            removeView(adChoice);
            adChoice = null;
        }
        if (subParent != null) {
            removeView(subParent);
            // Always taking index 0 moves the children back in their original order; each is
            // detached from subParent before addView, since an Android view may have only one
            // parent.
            while (subParent.getChildCount() > 0) {
                View child = subParent.getChildAt(0);
                subParent.removeViewAt(0);
                addView(child);
            }
            subParent = null;
        }
    }

    /**
     * Moves the app's views into the given view group and puts that group in this container.
     */
    public void addSubParent(View view) {
        // The view must be a ViewGroup, or this cast throws ClassCastException.
        ViewGroup parent = (ViewGroup) view;
        while (getChildCount() > 0) {
            View child = getChildAt(0);
            removeViewAt(0);
            parent.addView(child);
        }
        addView(parent);
        subParent = parent;
    }

    /**
     * Position 1 is top-left, 2 bottom-right, 3 bottom-left, anything else top-right.
     */
    public void addAdChoice(View view, int position) {
        int gravity;
        switch (position) {
            case 1:
                gravity = Gravity.TOP | Gravity.START;
                break;
            case 2:
                gravity = Gravity.BOTTOM | Gravity.END;
                break;
            case 3:
                gravity = Gravity.BOTTOM | Gravity.START;
                break;
            default:
                gravity = Gravity.TOP | Gravity.END;
                break;
        }
        // START and END follow layout direction, so in a right-to-left layout position 1 sits at
        // the top right. WRAP_CONTENT keeps the view at its own size in the chosen corner.
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        adChoice = view;
    }
}
