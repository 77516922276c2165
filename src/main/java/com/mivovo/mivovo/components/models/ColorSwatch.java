package com.mivovo.mivovo.components.models;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ColorSwatch {
    public static class SizeInfo {
        public String sizeId;
        public int availableQuantity;
    }
    public String id;
    public String name;
    public List<Media> images = Collections.emptyList();
    public List<SizeInfo> sizes;
    public Media video;
    public Media swatch; // this is a "swatch" in the sense of a color swatch, as in a little image that represents the color in question
    public PriceData price;
    public String modelInformation;

    /**
     * Returns the stock for a listed size if positive, -1 if the size is listed with zero or less,
     * and 0 if it is not listed or sizes is null.
     */
    public Integer getQuantityForSizeId(String id) {
        if (this.sizes != null) {
            for (SizeInfo size : this.sizes) {
                if (size.sizeId.equals(id)) {
                    return size.availableQuantity > 0 ? size.availableQuantity : -1;
                }
            }
            return 0;
        } else {
            return 0;
        }
    }

    /**
     * True when any size entry exists, even if every entry has zero quantity.
     */
    public boolean hasAvailableInventory() {
        return this.sizes != null && this.sizes.size() > 0;
    }
}
