/*
 * Lists the page types a promotion can target, each tied to the exact string expected in
 * Promotion.name. from() resolves a promotion through a lookup table built once when the enum
 * class loads.
 */
package com.mivovo.mivovo.promotions;

import com.mivovo.mivovo.components.models.Promotion;

import java.util.HashMap;
import java.util.Map;

public enum PromotionPageType {
    SETTINGS ("settings"),
    DESIGNERS ("designers"),
    DETAIL ("detail"),
    BROWSE ("browse"),
    BASE ("base");

    private final String name;
    private static Map<String,PromotionPageType> stringToType= new HashMap<String,PromotionPageType>();

    static{
        for(PromotionPageType ppt : PromotionPageType.values()){
            stringToType.put(ppt.getName(),ppt);
        }
    }

    PromotionPageType(String name) {
        this.name = name;
    }

    private String getName() {
        return name;
    }

    /**
     * Matching is exact and case-sensitive; a missing or unknown name gives null.
     */
    static PromotionPageType from(Promotion promo) {
        String pageType = promo.name;
        if (pageType == null) return null;
        return stringToType.get(pageType);
    }
}
