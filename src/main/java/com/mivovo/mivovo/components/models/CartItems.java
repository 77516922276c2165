/*
 * Builds the cart request body as a list of product, colour and size id triples.
 */
package com.mivovo.mivovo.components.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Request body of the cart calls: {"items":[{"productId":…,"colorId":…,"sizeId":…}]}.
 */
public class CartItems {

    /**
     * Inner, not static, so a CartItem can only be made from a CartItems instance, as addItem
     * does.
     */
    public class CartItem {
        public String productId;
        public String colorId;
        public String sizeId;

        public CartItem(String mProductId, String mColorId, String mSizeId) {
            productId = mProductId;
            colorId = mColorId;
            sizeId = mSizeId;
        }
    }

    public List<CartItem> items = new ArrayList<>();

    public void addItem(String productId, String colorId, String sizeId) {
        items.add(new CartItem(productId, colorId, sizeId));
    }

}
