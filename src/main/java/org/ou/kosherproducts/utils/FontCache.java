/*
 * Keeps one Typeface per asset path in a static map, creating it from the assets on the first
 * request and returning the stored object after that.
 */
package org.ou.kosherproducts.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads each asset font once and keeps it; null when the font cannot be loaded.
 */
public class FontCache {

    /**
     * Static, so the fonts are shared by every caller for the life of the process.
     */
    private static Map<String, Typeface> sFonts = new HashMap<>();

    public static Typeface getTypeface(Context context, String fontName) {
        return getTypeface(context.getAssets(), fontName);
    }

    public static Typeface getTypeface(AssetManager assets, String fontName) {
        Typeface typeface = sFonts.get(fontName);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(assets, fontName);
            } catch (Exception e) {
                // A failed load is not stored, so every later call for that name tries to load it
                // again.
                return null;
            }
            sFonts.put(fontName, typeface);
        }
        return typeface;
    }
}
