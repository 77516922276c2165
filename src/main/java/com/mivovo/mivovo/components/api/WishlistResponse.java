/*
 * Payload returned by the wishlist list, add, delete and move-to-cart calls. Besides wishlists and
 * image schemes it carries a list of Cart.Item, and all three start as empty immutable lists.
 */
package com.mivovo.mivovo.components.api;

import com.mivovo.mivovo.components.models.Cart;
import com.mivovo.mivovo.components.models.ImageScheme;
import com.mivovo.mivovo.components.models.WishList;

import java.util.Collections;
import java.util.List;

public class WishlistResponse extends ApiResponse {

    public List<WishList> wishlists = Collections.emptyList();
    public List<ImageScheme> imageSchemes = Collections.emptyList();
    public List<Cart.Item> items = Collections.emptyList();
}
