/*
 * Holds a wishlist's items as cart items and builds a one-entry map keyed by wishlist line id.
 */
package com.mivovo.mivovo.components.models;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class WishList {

    private static final String KEY = "wishlistLineId";
    public String id;
    public String department;
    public List<Cart.Item> items = Collections.emptyList();

    /**
     * Returns an immutable map. A non-numeric or null argument makes Integer.parseInt throw
     * NumberFormatException.
     */
    public static final Map<String, Integer> getWishlistLineId(String wishlistLineId) {
        return Collections.singletonMap(KEY, Integer.parseInt(wishlistLineId));
    }
}
