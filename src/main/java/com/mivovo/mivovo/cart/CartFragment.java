/*
 * Shows the shopping bag and forwards the user's actions to the application-wide CartController,
 * which answers through the View methods here. The fragment registers itself as the controller's
 * view on attach and again on each resume, then asks for the cart; showCart rebuilds every row
 * from the answer and lets the currency updater fill prices and the subtotal. The application's
 * toggle setting picks one of two CartCurrencyUpdater variants once per view. Promo and checkout
 * taps post analytics and navigation events on the event bus.
 */
package com.mivovo.mivovo.cart;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mivovo.mivovo.R;
import com.mivovo.mivovo.SBApplication;
import com.mivovo.mivovo.SBApplicationContext;
import com.mivovo.mivovo.analytics.SBAnalyticsManager;
import com.mivovo.mivovo.components.dialog.WaitDialog;
import com.mivovo.mivovo.components.models.Cart;
import com.mivovo.mivovo.components.models.ImageScheme;
import com.mivovo.mivovo.navigation.NavigationEvent;
import com.mivovo.mivovo.products.ProductImageResolver;
import com.mivovo.mivovo.view.SBButton;
import com.mivovo.mivovo.view.SBEditText;
import com.mivovo.mivovo.view.SBTextView;

import java.util.List;

/**
 * The shopping bag: one CartCell per line, the subtotal with its local/USD toggle, a promo code
 * field and the checkout button. CartController loads the cart and calls back through View.
 */
public class CartFragment extends Fragment implements CartController.View {

    private SBApplicationContext _ctx;
    private CartController _controller;
    private CartCurrencyUpdater _updater;
    private ProductImageResolver _imageResolver;
    private WaitDialog _waitDialog;
    /**
     * The last cart handed to showCart, kept even when no view exists; null until the first answer
     * or when the controller sends none.
     */
    private Cart _currentCart;

    private LinearLayout _skuList;
    private SBTextView _emptyView;
    private SBTextView _promoMessage;
    private SBEditText _promoCode;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        _ctx = (SBApplicationContext) activity;
        // The controller comes from the application and outlives this fragment, so setView points
        // its answers here.
        _controller = _ctx.getCartController();
        _controller.setView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_cart, container, false);
        _imageResolver = new ProductImageResolver(_ctx.getEnvironmentSettings());

        _skuList = (LinearLayout) root.findViewById(R.id.cart_sku_list);
        _emptyView = (SBTextView) root.findViewById(R.id.cart_empty);
        _promoMessage = (SBTextView) root.findViewById(R.id.cart_promo_message);
        _promoCode = (SBEditText) root.findViewById(R.id.cart_promo_code);
        View toggleLayout = root.findViewById(R.id.cart_currency_toggle_layout);
        SBTextView subtotal = (SBTextView) root.findViewById(R.id.cart_subtotal);

        // The updater is chosen once per view; only the enabled variant gets the toggle button and
        // listens for its taps.
        if (SBApplication.getInstance(getActivity()).isCurrencyToggleEnabled()) {
            SBButton toggleButton = (SBButton) root.findViewById(R.id.cart_currency_toggle_button);
            _updater = new EnabledCartCurrencyUpdater(this, toggleLayout, subtotal, _skuList, toggleButton, _ctx);
            toggleButton.setOnClickListener(_updater);
        } else {
            _updater = new DisabledCartCurrencyUpdater(this, toggleLayout, subtotal, _skuList);
        }

        root.findViewById(R.id.cart_promo_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A field holding only spaces trims to an empty code and is ignored, as is any
                // code while getCartId() is null.
                String code = _promoCode.getText().toString().trim();
                // A promo code needs a bag to go on
                if (code.length() > 0 && getCartId() != null) {
                    _ctx.getEventBus().post(SBAnalyticsManager.cartPromoAppliedEvent(code));
                    _controller.applyPromo(code);
                }
            }
        });

        root.findViewById(R.id.cart_checkout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkout analytics event needs a loaded cart and is skipped without one, but
                // checkout is opened either way.
                if (_currentCart != null) {
                    _ctx.getEventBus().post(SBAnalyticsManager.cartCheckoutEvent(_currentCart));
                }
                _ctx.getEventBus().post(new NavigationEvent(NavigationEvent.PageType.CHECKOUT));
            }
        });

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-registering on each resume makes this fragment the target of the controller's answers
        // whenever it is visible again.
        _controller.setView(this);
        _updater.updateCurrency();
        // The answer comes back through showCart, which refreshes the rows and hides any wait
        // dialog.
        _controller.getCart();
    }

    public Cart getCurrentCart() {
        return _currentCart;
    }

    public void trackPageView() {
        _ctx.getEventBus().post(SBAnalyticsManager.cartPageViewEvent(getCartId()));
    }

    @Override
    public void showCart(Cart cart, List<ImageScheme> imageSchemes, String promoMessage) {
        // The cart is stored and the wait dialog hidden before the view check, so an answer that
        // arrives early still records the cart.
        _currentCart = cart;
        hideWaitDialog();
        if (_skuList == null) {
            // No view yet: onResume asks for the cart again
            return;
        }
        // Null schemes keep the resolver's previous ones.
        if (imageSchemes != null) {
            _imageResolver.updateImageSchemes(imageSchemes);
        }
        // Rows are rebuilt from scratch on every answer; each cell's listeners are bound to its
        // item and to the cell, so the controller can later drop that one row through removeCell.
        _skuList.removeAllViews();

        // A null cart, null items and an empty list all count as empty: no rows are built and the
        // empty message shows.
        boolean empty = cart == null || cart.items == null || cart.items.isEmpty();
        if (!empty) {
            for (Cart.Item item : cart.items) {
                CartCell cell = new CartCell(getActivity());
                cell.setImageResolver(_imageResolver);
                cell.setCartItem(item);
                cell.setRemoveItemListener(_controller.getRemoveListener(item.id, cell));
                cell.setUpdateItemQuantityListener(_controller.getUpdateItemQuantityListener(item, cell));
                _skuList.addView(cell);
            }
        }
        _emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        _promoMessage.setText(promoMessage);
        // The toggle row follows a currency picked since onResume; the cells show no price until
        // the updater sets one
        _updater.updateCurrency();
        _updater.updateCart();
    }

    @Override
    public void removeCell(CartCell cartCell) {
        // Removes one row without rebuilding the list; _currentCart is left as it was.
        _skuList.removeView(cartCell);
    }

    @Override
    public void showWaitDialog() {
        // A single WaitDialog is built lazily and reused for every later show.
        if (_waitDialog == null) {
            _waitDialog = new WaitDialog(getActivity());
        }
        _waitDialog.show();
    }

    @Override
    public void hideWaitDialog() {
        if (_waitDialog != null) {
            _waitDialog.dismiss();
        }
    }

    @Override
    public void getCart() {
        _controller.getCart();
    }

    @Override
    public String getCartId() {
        // Null means no bag exists yet, which the promo button checks before applying a code.
        return _controller.getCartId();
    }
}
