/*
 * Holds one ordered product line and turns three of its fields into an analytics map.
 */
package com.mivovo.mivovo.components.models;

import java.util.LinkedHashMap;
import java.util.Map;

public class OrderProduct {
    public String productCode;
    public String salePrice;
    public String extendedPrice;
    public String price;
    public Integer quantity;
    public String styleColor;
    public String sin;
    public String skuCode;
    public String sizeId;

    /**
     * A LinkedHashMap keeps keys in insertion order. The price is extendedPrice with dollar signs
     * removed, so "$12.50" becomes "12.50".
     */
    public Map<String, Object> getAdobeAnalyticsData() {
        Map<String, Object> adobeAnalyticsProduct = new LinkedHashMap();
        adobeAnalyticsProduct.put("skuCode", skuCode);
        adobeAnalyticsProduct.put("quantity", quantity);
        adobeAnalyticsProduct.put("price", extendedPrice.replace("$",""));
        return adobeAnalyticsProduct;
    }
}
