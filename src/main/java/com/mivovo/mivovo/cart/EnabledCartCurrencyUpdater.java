/*
 * Lets the user toggle cart prices between the local currency and USD billing prices. Clicks flip
 * _showBillingCurrency, updateCurrency refreshes the toggle row and its label, and updateCart
 * applies the chosen currency to the subtotal and every cell. The constructor calls
 * updateCurrency, so the screen starts out matching local mode.
 */
package com.mivovo.mivovo.cart;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.mivovo.mivovo.R;
import com.mivovo.mivovo.SBApplicationContext;
import com.mivovo.mivovo.components.models.Cart;
import com.mivovo.mivovo.view.SBButton;
import com.mivovo.mivovo.view.SBTextView;

class EnabledCartCurrencyUpdater extends CartCurrencyUpdater
{
    private CartFragment _cartFragment;
    private View _cartCurrencyToggleLayout;
    private SBTextView _subTotalTextView;
    private LinearLayout _skuListView;
    private SBButton _cartCurrencyToggleButton;
    private SBApplicationContext _ctx;
    private boolean _showBillingCurrency = false;

    EnabledCartCurrencyUpdater(CartFragment cartFragment, View cartCurrencyToggleLayout, SBTextView subTotalTextView, LinearLayout skuListView, SBButton cartCurrencyToggleButton, SBApplicationContext ctx)
    {
        _cartFragment = cartFragment;
        _cartCurrencyToggleLayout = cartCurrencyToggleLayout;
        _subTotalTextView = subTotalTextView;
        _skuListView = skuListView;
        _cartCurrencyToggleButton = cartCurrencyToggleButton;
        _ctx = ctx;
        updateCurrency();
    }

    @Override
    public void updateCurrency()
    {
        // The toggle row is hidden while the default currency is selected.
        _cartCurrencyToggleLayout.setVisibility(_ctx.isDefaultCurrencySelected() ? View.GONE : View.VISIBLE);
        Context applicationContext = _ctx.getCurrentActivity().getApplicationContext();
        // The label offers the mode not in use: while billing prices show, it names the local
        // currency code; otherwise it offers USD.
        String text = _showBillingCurrency ? applicationContext.getString(R.string.view_in_local_currency, _ctx.getCurrencyCode()) : applicationContext.getString(R.string.view_in_usd);
        _cartCurrencyToggleButton.setText(text);
        updateCart();
    }

    @Override
    public void updateCart()
    {
        Cart cart = _cartFragment.getCurrentCart();
        if (cart != null) {
            // Billing prices need both the toggle and a non-default currency, so a flag left on
            // after switching back to the default currency still shows local prices.
            boolean showBillingCurrency = _showBillingCurrency && !_ctx.isDefaultCurrencySelected();
            _subTotalTextView.setText(showBillingCurrency ? cart.subtotalUSD : cart.subtotal);

            CartCellIterable cartCells = new CartCellIterable(_skuListView);
            for (CartCell cartCell : cartCells)
            {
                if (showBillingCurrency)
                {
                    cartCell.showBillingPrice();
                }
                else
                {
                    cartCell.showLocalePrice();
                }
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        // Flips between local and billing prices, then redraws the label and the prices.
        _showBillingCurrency = !_showBillingCurrency;
        updateCurrency();
        updateCart();
    }
}
