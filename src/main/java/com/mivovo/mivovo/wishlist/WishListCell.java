/*
 * Shows a wish list item in the cart cell layout, with its move-to-cart button made visible and
 * the locale price shown each time an item is bound; layoutForTablet widens the content area.
 */
package com.mivovo.mivovo.wishlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.mivovo.mivovo.R;
import com.mivovo.mivovo.cart.CartCell;
import com.mivovo.mivovo.components.models.Cart;
import com.mivovo.mivovo.view.SBButton;

public class WishListCell extends CartCell {
    private ViewGroup _cellContainer;
    private SBButton _moveToCartButton;

    public WishListCell(Context context) {
        super(context);
    }

    public WishListCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WishListCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setCartItem(Cart.Item cartItem) {
        super.setCartItem(cartItem);
        // Runs after the parent binds the item, so the price reflects the new item.
        showLocalePrice();
    }

    @Override
    protected void initializeView(Context context) {
        // The parent inflates the layout first, so the views looked up below exist.
        super.initializeView(context);

        _cellContainer = (ViewGroup) findViewById(R.id.cart_cell_content_layout);
        _moveToCartButton = (SBButton) findViewById(R.id.cart_cell_add_to_cart);
        _moveToCartButton.setVisibility(VISIBLE);

    }

    public void layoutForTablet() {
        ViewGroup.LayoutParams lps = _cellContainer.getLayoutParams();
        // getDimension returns pixels as a float, truncated here to an int width.
        lps.width = (int) getContext().getResources().getDimension(R.dimen.wishlist_cell_width_tablet);
        _cellContainer.setLayoutParams(lps);
    }


    public void setMoveItemListener(View.OnClickListener listener) {
        _moveToCartButton.setOnClickListener(listener);
    }
}
