/*
 * Currency updater for when switching is off. updateCart shows the cart's local subtotal and makes
 * every cell show its locale price, while the inherited onClick and updateCurrency do nothing.
 */
package com.mivovo.mivovo.cart;

import android.view.View;
import android.widget.LinearLayout;

import com.mivovo.mivovo.components.models.Cart;
import com.mivovo.mivovo.view.SBTextView;

class DisabledCartCurrencyUpdater extends CartCurrencyUpdater
{
    private CartFragment _cartFragment;
    View _cartCurrencyToggleLayout;
    SBTextView _subTotalTextView;
    LinearLayout _skuListView;

    public DisabledCartCurrencyUpdater(CartFragment cartFragment, View cartCurrencyToggleLayout, SBTextView subTotalTextView, LinearLayout skuListView)
    {
        _cartFragment = cartFragment;
        _cartCurrencyToggleLayout = cartCurrencyToggleLayout;
        _subTotalTextView = subTotalTextView;
        _skuListView = skuListView;
    }

    @Override
    void updateCart()
    {
        // Nothing is refreshed while the fragment has no cart.
        Cart cart = _cartFragment.getCurrentCart();
        if (cart != null) {
            _subTotalTextView.setText(cart.subtotal);

            CartCellIterable cartCells = new CartCellIterable(_skuListView);
            for (CartCell cartCell : cartCells) {
                cartCell.showLocalePrice();
            }
        }
    }
}
