/*
 * Base for the cart currency updaters; each hook does nothing unless a subclass overrides it.
 */
package com.mivovo.mivovo.cart;

import android.view.View;

abstract class CartCurrencyUpdater implements View.OnClickListener
{
    void updateCurrency()
    {
    }

    void updateCart()
    {
    }

    @Override
    public void onClick(View v)
    {
    }
}
