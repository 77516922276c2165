/*
 * Keeps a static map from asset path to Typeface, so a font loaded once can be fetched later
 * without reading the asset again.
 */
package com.mivovo.mivovo.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class FontCache {
    private final static String TAG = FontCache.class.getName();

    private static Map<String,Typeface> _fontCache = new HashMap<String,Typeface>();

    /**
     * A failed load is only logged, keeping any earlier entry for that name; success replaces it.
     */
    public static void loadTypeface(String name, Context context) {
        try {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), name);
            _fontCache.put(name, typeface);
        } catch (Exception e) {
            Log.v(TAG, "Failed to load font: " + name);
        }
    }

    /**
     * Returns null for names never loaded successfully.
     */
    public static Typeface get(String name) {
        return _fontCache.get(name);
    }
}
