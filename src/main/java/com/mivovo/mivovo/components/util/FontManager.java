/*
 * Loads typefaces from the app's assets into two static caches, one keyed by a chosen name and one
 * by an integer style. The static get methods read those maps, so they throw NullPointerException
 * until a FontManager has been constructed. Each new instance replaces both maps. initializeFont
 * works out a style, from a view's textStyle when attributes are given, and returns the cached
 * typeface for it. onLowMemory empties both caches, so lookups return null until fonts are loaded
 * again.
 */
package com.mivovo.mivovo.components.util;

import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;

import com.mivovo.mivovo.SBApplicationContext;

import java.util.HashMap;
import java.util.Map;

public class FontManager extends BaseManager {

    private static final String TAG = FontManager.class.getName();
    private static Map<String, Typeface> _fontCache;
    private static Map<Integer, Typeface> _fontCacheInt;

    public FontManager(SBApplicationContext context) {
        super(context);
        _fontCache = new HashMap<>();
        _fontCacheInt = new HashMap<>();
    }

    @Override
    protected void onLowMemory() {
        _fontCache.clear();
        _fontCacheInt.clear();
    }

    public void loadTypefaceAs(String name, String nameAs) {
        try {
            // Any failure, such as a missing asset, is logged at verbose level and leaves the
            // cache untouched for that name.
            Typeface tf = Typeface.createFromAsset(context.getRootContext().getAssets(), name);
            _fontCache.put(nameAs, tf);
        } catch (Exception e) {
            Log.v(TAG, "Failed to load font: " + name);
        }
    }

    public void loadTypeface(String name, int style) {
        try {
            Typeface tf = Typeface.createFromAsset(context.getRootContext().getAssets(), name);
            // Loading a second font for the same style replaces the first.
            _fontCacheInt.put(style, tf);
        } catch (Exception e) {
            Log.v(TAG, "Failed to load font: " + name );
        }
    }

    public static Typeface get(String name) {
        return _fontCache.get(name);
    }

    public static Typeface get(int style) {
        return _fontCacheInt.get(style);
    }

    public Typeface initializeFont(AttributeSet attrs, int style) {

        if (attrs != null) {
            int[] attrsArray = {android.R.attr.textStyle};
            // When attributes are given, their textStyle overrides the style argument, defaulting
            // to Typeface.NORMAL (0) when unset.
            TypedArray ta = context.getRootContext().obtainStyledAttributes(attrs, attrsArray);
            style = ta.getInt(0, Typeface.NORMAL);
            ta.recycle();
        }
        // Styles above BOLD_FONT's ordinal (2) fall back to MEDIUM_FONT's ordinal (0). For
        // example, bold-italic (3) becomes 0.
        if (style > Font.BOLD_FONT.ordinal()) {
            style = Font.MEDIUM_FONT.ordinal();
        }
        return get(style);
    }

    public enum Font {
        MEDIUM_FONT("NORMAL_FONT"),
        BOOK_FONT("BOOK_FONT"),
        BOLD_FONT("BOLD_FONT"),
        LIGHT_FONT("LIGHT_FONT");

        final String path;

        Font(String path) {
            this.path = path;
        }
    }
}
