/*
 * Orders color swatches so that Collections.min picks a default. A swatch with a non-null sizes
 * list sorts before one without. When both or neither have sizes, the swatch whose id equals the
 * given default id sorts first.
 */
package com.mivovo.mivovo.components.models;

import java.util.Comparator;

class ColorSwatchComparator implements Comparator<ColorSwatch> {
    private final String mDefaultId;

    public ColorSwatchComparator(String defaultId) {
        mDefaultId = defaultId;
    }

    //Compare the ColorSwatches based on availability, and match to the requested default color
    @Override
    public int compare(ColorSwatch first, ColorSwatch second)  {
        // Example: if only the second swatch has sizes the result is 1; if both have sizes and
        // neither id matches, the result is 0.
        return (inStock(first) && inStock(second)) ? compareById(first, second) :
               (inStock(first))                    ? -1 :
               (inStock(second))                   ?  1 :
               compareById(first, second);
    }

    private boolean idMatches(ColorSwatch swatch) {
        return mDefaultId != null && mDefaultId.equals(swatch.id);
    }

    private boolean inStock(ColorSwatch cs) {
        return cs.sizes != null;
    }

    private int compareById(ColorSwatch first, ColorSwatch second) {
        return idMatches(first)  ? -1 :
               idMatches(second) ?  1 : 0;
    }
}
