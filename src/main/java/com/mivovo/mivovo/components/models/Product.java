/*
 * Holds a product with its color swatches, sizes and personalization, and derives a default color
 * from them. getDefaultColor ranks colors with ColorSwatchComparator and records the winner's
 * position in a private field, which getDefaultColorIndex reads right after calling it.
 * toggleHeart either clears the hearted color or sets it to the default swatch's id.
 */
package com.mivovo.mivovo.components.models;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

public class Product {

    public String id;
    public String href;
    public String designerName;
    public String designerCode;
    public long sin;

    public List<ColorSwatch> colors = Collections.emptyList();
    public List<Size> sizes = Collections.emptyList();
    public Map<String, String> links = Collections.emptyMap();
    public List<Product> crossSellProducts = Collections.emptyList();
    public List<Product> otherShoppersViewed = Collections.emptyList();

    public String p13nRefTag;
    public String promotionEligibility;
    public Personalization personalization;
    public String shortDescription;
    public String longDescription;
    public String wwwUrl;
    public String sizeChartUrl;
    public PriceData price;
    public boolean inStock;
    public Prop65Link proposition65;
    public ReviewSummary productReviewSummary;
    public WarrantyLink warranty;

    private int _defaultColorIndex = 0; // the index of getDefaultColor() in colors, set by it

    public static class Personalization {
        public String heartedColor;
    }

    public static class Size {
        public String id;
        public String name;
    }

    public static class ColorRef {
        public String colorId;
        public String name;
    }

    public static class ReviewSummary {
        public long reviewCount;
        public double reviewAverage;
        public Media reviewImage;
    }

    public ColorRef defaultColor;

    public boolean isHearted() {
        return personalization != null && personalization.heartedColor != null;
    }

    /**
     * When the product is hearted, heartedColor is cleared. Otherwise personalization is created
     * if absent, and heartedColor is set to the default swatch's id.
     */
    public void toggleHeart() {
        if (isHearted()) {
            personalization.heartedColor = null;
        } else if (personalization == null){
            personalization = new Personalization();
            personalization.heartedColor = getDefaultColor().id;
        } else {
            personalization.heartedColor = getDefaultColor().id;
        }
    }

    /**
     * Linear scan of sizes that returns the first matching name, or null when no size has that id.
     */
    public String getSizeNameForId(String id) {
        for (Size size : sizes) {
            if (size.id.equals(id)) {
                return size.name;
            }
        }
        return null;
    }

    /**
     * Collections.min throws NoSuchElementException on an empty colors list, and that exception
     * becomes a null result here.
     */
    public ColorSwatch getDefaultColor() {
        try {
            String defId = defaultColor != null ? defaultColor.colorId : ""; // bad ugly hack!!
            // Example: colors [A without sizes, B with sizes] picks B, because any swatch with
            // sizes compares less than one without.
            ColorSwatch swatch = Collections.min(colors, new ColorSwatchComparator(defId));
            // ColorSwatch does not override equals, so indexOf finds this exact instance.
            _defaultColorIndex = colors.indexOf(swatch);
            return swatch;
        } catch (NoSuchElementException e) {
            return null;
        }
    }

    /**
     * Calls getDefaultColor first so the index field is fresh, and falls back to 0 when colors is
     * empty.
     */
    public int getDefaultColorIndex() {
        ColorSwatch swatch = getDefaultColor();
        return (swatch != null) ? _defaultColorIndex : 0;
    }

}
