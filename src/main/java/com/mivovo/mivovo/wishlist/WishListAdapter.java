/*
 * Binds wish list items to WishListCell rows, reusing recycled cells, and wires each row's remove,
 * move-to-cart and tap actions to the shared controller and event bus; removals and selections
 * also post analytics events.
 */
package com.mivovo.mivovo.wishlist;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.mivovo.mivovo.SBApplicationContext;
import com.mivovo.mivovo.analytics.SBAnalytics;
import com.mivovo.mivovo.analytics.SBAnalyticsManager;
import com.mivovo.mivovo.components.models.Cart;
import com.mivovo.mivovo.navigation.NavigationEvent;
import com.mivovo.mivovo.products.ProductImageResolver;

/**
 * Adapter to handle the wish list items.
 */
public class WishListAdapter extends ArrayAdapter<Cart.Item> {
    private SBApplicationContext _ctx;
    ProductImageResolver _resolver;
    WishlistController _controller;

    public WishListAdapter(Context context, WishlistController controller, ProductImageResolver resolver) {

        // Resource id 0 is never used because getView builds its own cells.
        super(context, 0);
        // The context is cast here to SBApplicationContext and in getView to Activity, so the
        // passed context must be both or a ClassCastException follows.
        _ctx = (SBApplicationContext) context;
        _resolver = resolver;
        _controller = controller;
    }

    public void clearReferences(){
        _resolver = null;
        _controller = null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Cart.Item product = getItem(position);

        WishListCell v = (WishListCell) convertView;

        if (v == null) {
            v = new WishListCell((Activity) _ctx);
            // The resolver is set only on a new cell; recycled cells keep the one set at creation.
            v.setImageResolver(_resolver);
        }
        v.setCartItem(product);

        // Listeners are replaced on every bind so a recycled cell acts on the item at its current
        // position.
        v.setRemoveItemListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _controller.removeItem(product.id);

                _ctx.getEventBus().post(SBAnalyticsManager.wishlistActionEvent(SBAnalytics.Action.WishlistRemove, product.sku));
            }
        });

        v.setMoveItemListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _controller.moveItem(product.id, product.sku);
            }
        });

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a known zero stock blocks navigation: availableQuantity 0 ignores the tap,
                // while null or 3 opens the product page.
                if (product.availableQuantity == null || product.availableQuantity != 0) {
                    NavigationEvent evt = new NavigationEvent(NavigationEvent.PageType.PRODUCT_DETAIL);
                    evt.args.putString("product_path", product.sku.links.product);
                    _ctx.getEventBus().post(evt);
                    _ctx.getEventBus().post(SBAnalyticsManager.wishlistActionEvent(SBAnalytics.Action.WishlistSelect, product.sku));
                }
            }
        });

        return v;
    }
}
