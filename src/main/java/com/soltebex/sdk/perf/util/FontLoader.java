/*
 * Keeps one process-wide cache of asset typefaces. getInstance creates the single loader on first
 * use, and getTypeface loads each path once, then returns the cached object. Both methods are
 * synchronized, so two concurrent first loads of the same path do not race.
 */
package com.soltebex.sdk.perf.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads typefaces from the assets once per path.
 */
public class FontLoader {

    private static FontLoader instance;
    private final Map<String, Typeface> typefaces = new HashMap<>();

    private FontLoader() {
    }

    public static synchronized FontLoader getInstance() {
        if (instance == null) {
            instance = new FontLoader();
        }
        return instance;
    }

    /**
     * The typeface of the asset at the given path, or the default typeface when it cannot be read.
     */
    public synchronized Typeface getTypeface(Context context, String assetPath) {
        Typeface typeface = typefaces.get(assetPath);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            } catch (RuntimeException e) {
                // A failed load is not cached, so the same path is tried again on the next call.
                return Typeface.DEFAULT;
            }
            typefaces.put(assetPath, typeface);
        }
        return typeface;
    }
}
