/*
 * Cart payload. The carts and imageSchemes lists default to empty immutable lists, while the three
 * promotion strings stay null until set.
 */
package com.mivovo.mivovo.components.api;

import com.mivovo.mivovo.components.models.Cart;
import com.mivovo.mivovo.components.models.ImageScheme;

import java.util.Collections;
import java.util.List;

public class CartResponse extends ApiResponse {

    public List<Cart> carts = Collections.emptyList();
    public List<ImageScheme> imageSchemes = Collections.emptyList();
    public String promotionCode;
    public String promotionMessage;
    public String promotionMessageKey;
}
