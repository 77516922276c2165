/*
 * Collects product and color id pairs into a list. Each addItem call appends one entry with action
 * left null and keeps duplicates in insertion order.
 */
package com.mivovo.mivovo.components.models;

import java.util.ArrayList;
import java.util.List;

public class HeartItems {

    /**
     * Non-static inner class, so every HeartItem is bound to an enclosing HeartItems instance.
     */
    public class HeartItem {
        public String productId;
        public String colorId;
        public String action;

        public HeartItem() {

        }

        public HeartItem(String mProductId, String mColorId) {
            productId = mProductId;
            colorId = mColorId;
        }
    }

    public List<HeartItem> hearts = new ArrayList();

    public void addItem(String productId, String colorId) {
        hearts.add(new HeartItem(productId,colorId));
    }

}
