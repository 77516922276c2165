/*
 * Holds a purchasable variant with color, size, prices and links, and builds a debug string and an
 * analytics map. getAdobeAnalyticsData combines the id and quantity with a total from
 * getQuantityPrice. That total multiplies the USD unit price by quantity, treating a quantity of
 * zero or less as one.
 */
package com.mivovo.mivovo.components.models;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Sku {

    public static class Links {
        public String product;
    }

    public static class Color {
        public String id;
        public String name;
        public List<Media> images = Collections.emptyList();
    }

    public static class Size {
        public String id;
        public String name;
        public List<Media> images = Collections.emptyList();
    }

    public String id;
    public String designerName;
    public int quantity;
    public String shortDescription;
    public boolean giftCertificate;
    public PriceData price;
    public PriceData priceUSD;
    public Color color;
    public Size size;
    public Links links;
    public String promoEligibility;
    @Override
    public String toString() {
        return "Sku{" +
                "id='" + id + '\'' +
                ", designerName='" + designerName + '\'' +
                ", quantity=" + quantity +
                ", shortDescription='" + shortDescription + '\'' +
                ", giftCertificate=" + giftCertificate +
                ", price=" + price +
                ", priceUSD=" + priceUSD +
                ", color=" + color +
                ", size=" + size +
                ", links=" + links +
                ", promoEligibility='" + promoEligibility + '\'' +
                '}';
    }

    /**
     * True when this id contains rhs's id as a substring and both the size ids and the color ids
     * match, with nulls equal to nulls. Because of contains the check is one-directional:
     * "A12-RED" matches "A12", but not the reverse.
     */
    public boolean matches(Sku rhs) {
        return this.id.contains(rhs.id)
                && Objects.equals(rhs.size.id, this.size.id)
                && Objects.equals(rhs.color.id, this.color.id);
    }

    private String getQuantityPrice(){
        // Prefers the USD discount price and falls back to the USD low price.
        String priceToUse = priceUSD.discountPrice != null ? priceUSD.discountPrice : priceUSD.low;

        String finalPrice;
        try {
            int quantityForPrice = quantity > 0 ? quantity : 1;
            // Example: "$1,250.00" with quantity 2 parses to 1250.0 and yields "2500.0" through
            // Double.toString.
            Double price = Double.parseDouble(priceToUse.replace("$","").replace(",",""));
            finalPrice = Double.valueOf(price * quantityForPrice).toString();

        } catch (Exception e) {
            // If parsing fails, the unit price is returned with only dollar signs removed and is
            // not multiplied by quantity.
            finalPrice = priceToUse.replace("$","");
        }
        return finalPrice;

    }

    public Map<String, Object> getAdobeAnalyticsData() {
        Map<String, Object> adobeAnalyticsProduct = new LinkedHashMap();
        // A zero or negative quantity is reported as 1, matching the multiplier in
        // getQuantityPrice.
        int quantityVal = quantity > 0 ? quantity : 1;
        adobeAnalyticsProduct.put("itemId", id);
        adobeAnalyticsProduct.put("quantity", quantityVal);
        adobeAnalyticsProduct.put("price", getQuantityPrice());
        return adobeAnalyticsProduct;
    }
}
