// Stand-in for the Ogury SDK's thumbnail screen corners.
package com.ogury.ed;

import android.view.Gravity;

public enum OguryThumbnailGravity {
    TOP_LEFT(Gravity.TOP | Gravity.LEFT),
    TOP_RIGHT(Gravity.TOP | Gravity.RIGHT),
    BOTTOM_LEFT(Gravity.BOTTOM | Gravity.LEFT),
    BOTTOM_RIGHT(Gravity.BOTTOM | Gravity.RIGHT);

    final int gravity;

    OguryThumbnailGravity(int gravity) {
        this.gravity = gravity;
    }
}
