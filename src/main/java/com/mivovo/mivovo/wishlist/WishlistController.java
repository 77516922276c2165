package com.mivovo.mivovo.wishlist;

import android.util.Log;

import com.mivovo.mivovo.SBApplicationContext;
import com.mivovo.mivovo.analytics.SBAnalyticsManager;
import com.mivovo.mivovo.cart.CartController;
import com.mivovo.mivovo.components.api.ApiClient;
import com.mivovo.mivovo.components.api.WishlistResponse;
import com.mivovo.mivovo.components.api.impl.DefaultApiResponseCallback;
import com.mivovo.mivovo.components.dialog.SBAlertDialog;
import com.mivovo.mivovo.components.models.Cart;
import com.mivovo.mivovo.components.models.CartItems;
import com.mivovo.mivovo.components.models.ImageScheme;
import com.mivovo.mivovo.components.models.Sku;
import com.mivovo.mivovo.components.models.WishList;
import com.mivovo.mivovo.navigation.NavigationEvent;

import java.io.IOException;
import java.util.List;

public class WishlistController {

    SBApplicationContext _ctx;

    View _view;

    public WishlistController(SBApplicationContext context, View view) {
        _ctx = context;
        _view = view;
    }

    public interface View {
        /**
         * Shows wish list
         * @param wishList wish list to show
         * @param imageSchemes available image schemes for the given wish list items
         * @param shareLink string representing wish list share link
         */
        void showWishlist(WishList wishList, List<ImageScheme> imageSchemes, String shareLink);

        /**
         * Get wish list
         * @param shouldShowProgress displays progress dialog if true, does not otherwise
         */
        void getWishlist(final boolean shouldShowProgress);

        /**
         * Dismisses dialog if shown
         */
        void hideWaitDialog();
    }

    /**
     * Request the wish list
     */
    public void loadWishlist() {
        _ctx.getApiClient().wishlists(new Callback());
    }

    /**
     * Removes item from wish list based on the item id
     * @param itemId fixed identifier for an item in wish list
     */
    public void removeItem(String itemId) {
        _ctx.getApiClient().wishlistsItemDelete(itemId, new ActionCallback(WishlistOperation.REMOVE_FROM_WISHLIST));
    }

    /**
     * Moves item from wish list into shopping cart based on the item id
     * @param itemId fixed identifier for an item in wish list
     * @param sku product
     */
    public void moveItem(String itemId, Sku sku) {
        _ctx.getApiClient().wishlistItemMoveToCart(itemId, new ActionCallback(WishlistOperation.MOVE_TO_CART, sku));
    }

    /**
     * Adds an item to the wish list
     * @param sku product
     * @param dialog dialog shown
     */
    public void addItem(final Sku sku, SBAlertDialog dialog) {

        // Without a user token no request is sent and the dialog is never shown; the user is sent
        // to login instead.
        if (!_ctx.getEnvironmentSettings().hasUserToken()) {
            // show login screen
            NavigationEvent e = new NavigationEvent(NavigationEvent.PageType.LOGIN);
            _ctx.getEventBus().post(e);
            return;
        }

        CartItems cartItems = new CartItems();
        // A null sku still sends an empty item list, and ActionCallback then skips the add
        // analytics event.
        if (sku != null) {
            cartItems.addItem(sku.id, sku.color.id, sku.size.id);
        }
        _ctx.getApiClient().wishlistItemAdd(cartItems, new ActionCallback(WishlistOperation.ADD_TO_WISHLIST, dialog, sku));
    }

    private class Callback extends DefaultApiResponseCallback<WishlistResponse> implements ApiClient.Callback<WishlistResponse> {

        public Callback() {
            super(_ctx);
        }

        @Override
        public void onSuccess(WishlistResponse result) {
            // Response errors go to the shared failure handling with a bare IOException, so the
            // view receives nothing.
            if (result.errors.isEmpty()) {
                WishList list = null;
                String shareLink = "";

                // Only the first wish list is shown. With none, the view receives a null list and
                // an empty share link.
                if (result.wishlists.size() > 0) {
                    // TODO: what do we do with other wishlists?
                    list = result.wishlists.get(0);
                    shareLink = result.links.get("wishlist.shareLink");
                }
                if (_view != null) {
                    _view.showWishlist(list, result.imageSchemes, shareLink);
                }
            } else {
                Log.d("WishlistController", "Errors on wish list response: " + result.errors);
                onFailure(new IOException());
            }
        }
    }

    private enum WishlistOperation {
        NO_OP,
        ADD_TO_WISHLIST,
        REMOVE_FROM_WISHLIST,
        MOVE_TO_CART;
    }

    private class ActionCallback extends DefaultApiResponseCallback<WishlistResponse> implements ApiClient.Callback<WishlistResponse> {

        /**
         * Every constructor overwrites this. It is reset to NO_OP after a move, so a repeated
         * onSuccess on this instance does not request the cart count again.
         */
        WishlistOperation _operation = WishlistOperation.NO_OP;
        SBAlertDialog _dialog;
        Sku _sku;

        public ActionCallback(WishlistOperation operation) {
            super(_ctx);
            _operation = operation;
        }

        public ActionCallback(WishlistOperation operation, SBAlertDialog dialog, Sku sku) {
            super(_ctx);
            _dialog = dialog;
            _sku = sku;
            _operation = operation;
        }

        public ActionCallback(WishlistOperation operation, Sku sku) {
            super(_ctx);
            _operation = operation;
            _sku = sku;
        }

        @Override
        public void onSuccess(WishlistResponse result) {
            if (result != null && result.errors.isEmpty()) {
                // The confirmation dialog is shown only on success; failures leave it unshown.
                if (_dialog != null) {
                    _dialog.show();
                }

                if (_operation.equals(WishlistOperation.MOVE_TO_CART)) {
                    _operation = WishlistOperation.NO_OP;
                    _ctx.getCartController().getCartNumberItems(_sku, CartController.CallOrigin.WISHLIST);

                } else if (_operation.equals(WishlistOperation.ADD_TO_WISHLIST) && _sku != null) {
                    // Reports the id of the first returned item whose sku matches the one added;
                    // with no match, nothing is posted.
                    for (Cart.Item item : result.items) {
                        if (item.sku.matches(_sku)) {
                            _ctx.getEventBus().post(SBAnalyticsManager.wishlistAddClickEvent(item.id, item.sku));
                            break;
                        }
                    }
                }

                // Reloads through a fresh Callback only while a view is attached, since the result
                // has nowhere to go otherwise.
                if (_view != null) {
                    // re-load wishlist
                    loadWishlist();
                }
            } else {
                if (_view != null) {
                    // Hidden here only on failure; the success path does not call hideWaitDialog.
                    _view.hideWaitDialog(); // takes care of hiding the busy indicator
                }
                onFailure(new IOException());
            }
        }
    }
}
