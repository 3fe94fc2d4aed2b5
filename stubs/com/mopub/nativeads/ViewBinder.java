// Stand-in for MoPub's view binder. The stand-in renders no layouts itself, so the layout id is not kept.
package com.mopub.nativeads;

public class ViewBinder {
    public static class Builder {
        public Builder(int layoutId) {
        }

        public ViewBinder build() {
            return new ViewBinder();
        }
    }
}
