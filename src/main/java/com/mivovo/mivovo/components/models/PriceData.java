/*
 * Holds price strings and sale state, and flattens them into a map for consumers that need numeric
 * flags.
 */
package com.mivovo.mivovo.components.models;

import java.util.HashMap;
import java.util.Map;

public class PriceData  {
    public String high;
    public String low;
    public String retail;
    public String discountPrice;
    public boolean onSale;
    public double salePercentage = 0.0;
    public boolean promotionApplied = false;
    public String finalSaleMessage;

    /**
     * Booleans become 1 or 0 so consumers get numbers. HashMap gives no key order, and
     * finalSaleMessage is left out.
     */
    public Map<String,Object> asDictionary() {
        Map dict = new HashMap<String, Object>();
        dict.put("high",this.high);
        dict.put("low",  this.low);
        dict.put("retail", this.retail);
        dict.put("discountPrice", this.discountPrice);
        dict.put("onSale", this.onSale ? 1 : 0);
        dict.put("salePercentage", this.salePercentage);
        dict.put("promotionApplied", this.promotionApplied ? 1 : 0);
        return dict;
    }
}
