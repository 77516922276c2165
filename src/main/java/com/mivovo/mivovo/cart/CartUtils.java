/*
 * Counts spinner entries as the available quantity, or CART_ITEM_LIMIT of 3 when unknown, raised
 * to the current quantity: quantity 5 with no known count gives 5, and a null item gives 0.
 */
package com.mivovo.mivovo.cart;

import com.mivovo.mivovo.components.models.Cart;

public class CartUtils
{
    static final int CART_ITEM_LIMIT = 3;

    public static int numberOfQuantitySelectionsToShow(Cart.Item cartItem)
    {
        if (cartItem != null) {
            int availableQuantity = cartItem.availableQuantity == null ? CART_ITEM_LIMIT : cartItem.availableQuantity;
            return Math.max(availableQuantity, cartItem.quantity);
        }
        return 0;
    }
}
