/*
 * Loads typefaces from the app's assets and keeps each one in a static map keyed by asset path, so
 * a given font file is read only once per process.
 */
package com.velvebex.videoeditor;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class Fontcache {
    private static HashMap<String, Typeface> fontCache = new HashMap<>();

    public static Typeface getTypeface(String assetPath, Context context) {
        Typeface typeface = fontCache.get(assetPath);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
                fontCache.put(assetPath, typeface);
            } catch (Exception unused) {
                // Failures are not stored in the map, so a later call with the same path tries the
                // load again.
                return null;
            }
        }
        return typeface;
    }
}
