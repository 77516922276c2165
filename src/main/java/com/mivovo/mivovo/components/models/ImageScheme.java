/*
 * Maps size names to pixel dimensions and turns one entry into a dimension token for image
 * addresses.
 */
package com.mivovo.mivovo.components.models;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;

public class ImageScheme {

    public final static String SCHEME_P = "P";
    public final static String SCHEME_Q = "Q";

    public final static String SIZE_SMALL  = "small";
    public final static String SIZE_MEDIUM = "medium";
    public final static String SIZE_LARGE  = "large";
    public final static String SIZE_ZOOM   = "zoom";

    public static class Size {
        public int width = 0;
        public int height = 0;
    }

    public String scheme = "";
    public Map<String, Size> dimensions = Collections.emptyMap();

    /**
     * Returns null for an unknown size. For example, width 300 and height 400 give
     * "._SX300_SY400_"; Locale.US keeps the digits ASCII whatever the device locale.
     */
    public String dimensionsForImageSize(String size) {
        Size dim = dimensions.get(size);
        return dim != null
                ? String.format(Locale.US, "._SX%d_SY%d_", dim.width, dim.height)
                : null;
    }

}
