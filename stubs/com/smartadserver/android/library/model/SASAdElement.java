// Stand-in for the Smart AdServer ad element: the served creative's heights in dp.
package com.smartadserver.android.library.model;

public class SASAdElement {

    private final int portraitHeight;
    private final int landscapeHeight;

    public SASAdElement(int portraitHeight, int landscapeHeight) {
        this.portraitHeight = portraitHeight;
        this.landscapeHeight = landscapeHeight;
    }

    public int getPortraitHeight() {
        return portraitHeight;
    }

    public int getLandscapeHeight() {
        return landscapeHeight;
    }
}
