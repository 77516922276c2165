/*
 * Keeps the client's cart in step with the server. It holds the cart id, persisted under "cartId"
 * in shared preferences, along with the last cart, item count, image schemes and promotion message
 * returned by the API. Adds, quantity changes and removals finish in CartNumberCallback, which
 * records the count and cart id and then calls getCart. getCart fetches through CartCallback,
 * which stores the full cart and passes it to View.showCart. The constructor registers the
 * instance on the event bus so language and currency events reach the onEvent methods.
 * setActionBar must be called before clearCartId.
 */
package com.mivovo.mivovo.cart;

import android.app.Activity;
import android.widget.AdapterView;

import com.mivovo.mivovo.R;
import com.mivovo.mivovo.SBApplicationContext;
import com.mivovo.mivovo.analytics.SBAnalyticsManager;
import com.mivovo.mivovo.components.api.ApiClient;
import com.mivovo.mivovo.components.api.CartResponse;
import com.mivovo.mivovo.components.api.impl.DefaultApiResponseCallback;
import com.mivovo.mivovo.components.dialog.SBAlertDialog;
import com.mivovo.mivovo.components.models.Cart;
import com.mivovo.mivovo.components.models.CartItems;
import com.mivovo.mivovo.components.models.ImageScheme;
import com.mivovo.mivovo.components.models.Sku;
import com.mivovo.mivovo.components.util.SharedPreferencesDataStore;
import com.mivovo.mivovo.settings.currency.CurrencyEvent;
import com.mivovo.mivovo.settings.language.LanguageEvent;
import com.mivovo.mivovo.view.SBActionBar;
import com.mivovo.mivovo.view.SBButton;

import java.io.IOException;
import java.util.List;

public class CartController{

    public final static String TAG = "CartController";
    
    private String _cartId;
    private Cart _currentCart;
    private SharedPreferencesDataStore _db;
    /**
     * Key under which the cart id is saved; the constructor reads it back, so the same cart is
     * used again when the controller is rebuilt.
     */
    private String CART_ID = "cartId";
    private View _view;
    private SBApplicationContext _ctx;
    private SBActionBar _sbActionBar;
    /**
     * Item count from the last response. Null means unknown, which makes getCartNumberItems(false)
     * fetch again when a cart id exists.
     */
    private Integer _cartItemNumber;
    /**
     * Dialog to show after the next successful add; CartNumberCallback clears it after one
     * response.
     */
    private SBAlertDialog _dialog;
    private List<ImageScheme> _imageSchemes;
    private String _promoMessage;

    public CartController(SBApplicationContext ctx, View view)
    {
        _ctx = ctx;
        _view = view;
        _db = _ctx.getSharedPreferences();
        _cartId = _db.findById(CART_ID, String.class);
        _ctx.getEventBus().register(this);
    }

    /**
     * Detaches and reattaches the cart fragment so its views are rebuilt, then reloads the count
     * with force set so the server is asked again. The cast requires the view to be a
     * CartFragment.
     */
    public void onEvent(LanguageEvent languageEvent) {
        CartFragment fragment = (CartFragment) _view;

        // The detach is carried out first, or the view is kept
        _view.getActivity().getFragmentManager()
                .beginTransaction()
                .detach(fragment)
                .commit();
        _view.getActivity().getFragmentManager().executePendingTransactions();
        _view.getActivity().getFragmentManager()
                .beginTransaction()
                .attach(fragment)
                .commit();

        getCartNumberItems(true);
    }

    /**
     * Refetches the cart, or re-shows the cached one when there is no cart id.
     */
    public void onEvent(CurrencyEvent currencyEvent){
        getCart();
    }
    
    public void setActionBar(SBActionBar sba){
        _sbActionBar = sba;
    }
    
    public void setView(View view){
        _view = view;
    }
    
    /**
     * Forgets the cart locally: it removes the stored id, drops the cached cart and sets the badge
     * to 0.
     */
    public void clearCartId(){
        _db.delete(CART_ID);
        _cartId = null;
        _currentCart = null;
        _sbActionBar.setCartCount(0);
    }
    
    /**
     * Clears the cached cart so the next render uses the server's copy. A null sku sends an empty
     * item list. Without an id, the server is asked to create a cart and CartNumberCallback saves
     * the returned id; otherwise the item is added to the existing cart.
     */
    public void addToCart(Sku sku, SBAlertDialog dialog, CallOrigin origin){
        _dialog = dialog;
        _currentCart = null;
        final CartItems cartItems = new CartItems();
        if (sku != null){
            cartItems.addItem(sku.id, sku.color.id, sku.size.id);
        }
        if(_cartId == null){
            _ctx.getApiClient().cartCreate(cartItems, new CartAddCallback(sku, origin));
        }else{
            _ctx.getApiClient().cartItemsAdd(_cartId, cartItems, new CartAddCallback(sku, origin));
        }
        
    }

    /**
    * gets count of items in user's cart
    **/
    public void getUserCart() { 
        _ctx.getApiClient().cartCreate(new CartItems(), new CartNumberCallback());
    }
    
    /**
     * With no id there is nothing to fetch, so the view gets the cached cart, which may be null.
     */
    public void getCart(){
         if(_cartId != null){
             _ctx.getApiClient().cartById(_cartId, new CartCallback());
         }else if(_view != null){
             _view.showCart(_currentCart, _imageSchemes, _promoMessage);
         }
    }

    public String getCartId() {
        return _cartId;
    }
    
    /**
     * Uses the cached count unless force is set. With no cart id nothing is fetched either, and
     * the view gets the cached cart.
     */
    public void getCartNumberItems(boolean force){
        if ((_cartItemNumber != null && !force) || _cartId == null) {
            if(_view != null) {
                _view.showCart(_currentCart, _imageSchemes, _promoMessage);
            }
        } else {
            _ctx.getApiClient().cartById(_cartId, new CartNumberCallback());
        }
    }
    
    /**
     * Reloads through CartAddCallback so the add-to-cart analytics event fires for this sku.
     * Without a cart id, the user's cart that the item went to is fetched.
     */
    public void getCartNumberItems(Sku sku, CallOrigin origin){
        if (_cartId != null){
            _ctx.getApiClient().cartById(_cartId, new CartAddCallback(sku, origin));
        } else {
            getUserCart();
        }
    }
    
    /**
     * Uses CartCallback, so the returned cart is stored and shown directly rather than going
     * through the count path.
     */
    public void applyPromo(String promoCode){
        _ctx.getApiClient().cartPromotionAdd(_cartId, promoCode, new CartCallback());
    }

    public android.view.View.OnClickListener getRemoveListener(String itemId, final CartCell cartCell) {
        return new RemoveItemListener(itemId, cartCell);
    }

    public AdapterView.OnItemSelectedListener getUpdateItemQuantityListener(Cart.Item cartItem, CartCell cartCell) {
        return new UpdateItemQuantityListener(cartItem, cartCell);
    }

    /**
     * Sends at most one update per listener instance. Selecting the entry equal to the current
     * quantity is ignored, which covers the selection the spinner reports for its starting
     * position. Position p requests quantity p + 1, so position 2 asks for 3.
     */
    private class UpdateItemQuantityListener implements AdapterView.OnItemSelectedListener {
        boolean _triggered = false;
        Cart.Item _item;

        public UpdateItemQuantityListener(Cart.Item item, CartCell cartCell) {
            _item = item;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, android.view.View view, int pos, long id) {
            if (shouldDoNothing(pos))
            {
                return;
            }
            _view.showWaitDialog();
            // Set before the request, so further selections on this spinner are ignored until a
            // new listener is attached.
            _triggered = true;
            _ctx.getApiClient().cartItemUpdateQuantity(_cartId, _item.href, pos + 1, new CartNumberCallback());
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

        private boolean shouldDoNothing(int pos) {
            return _triggered || (_item != null && (pos + 1 == _item.quantity));
        }
    }

    /**
     * Shows the removing label on the button, posts the analytics event and then deletes the item;
     * the completed delete reloads the cart through CartNumberCallback.
     */
    private class RemoveItemListener implements android.view.View.OnClickListener{
        
        String _itemId;

        public RemoveItemListener(String itemId, CartCell cell){
            _itemId = itemId;
        }
        
        @Override
        public void onClick(android.view.View view) {
            _currentCart = null;
            ((SBButton)view).setText(R.string.cart_removing_item);
            _ctx.getEventBus().post(SBAnalyticsManager.cartRemoveItemEvent(_cartId, _itemId));
            _ctx.getApiClient().cartItemDelete(_cartId, _itemId, new CartNumberCallback(true));
        }
    }

    public enum CallOrigin {
        PRODUCT_DETAIL,
        WISHLIST
    }
    
    /**
     * Posts an add-to-cart analytics event for the first returned item whose sku matches the added
     * one, then runs the normal count update. The origin passed to the constructor replaces the
     * PRODUCT_DETAIL default.
     */
    private class CartAddCallback extends CartNumberCallback {
        
        private Sku _sku;
        private CallOrigin _origin = CallOrigin.PRODUCT_DETAIL;
        
        public CartAddCallback(Sku addedSku, CallOrigin origin) {
            super();
            _sku = addedSku;
            _origin = origin;
        }

        @Override
        public void onSuccess(CartResponse result) {
            if (result != null && result.carts != null && !result.carts.isEmpty()) {
                List<Cart.Item> items = result.carts.get(0).items;
                if (items != null) {
                    for (Cart.Item item : items) {
                        if (item.sku.matches(_sku)) {
                            _ctx.getEventBus().post(SBAnalyticsManager.addToCartEvent(_sku.id, item.sku, _origin));
                            break;
                        }
                    }
                }
            }
            super.onSuccess(result);
        }
    }

    private class CartNumberCallback extends DefaultApiResponseCallback<CartResponse> implements ApiClient.Callback<CartResponse> {

        public CartNumberCallback(boolean forceUpdate) {
            super(CartController.this._ctx);
        }
        
        public CartNumberCallback() {
            super(CartController.this._ctx);
        }

        @Override
        public void onSuccess(CartResponse result) {
            super.onSuccess(result);
            if(result == null || result.carts == null){
                // no cart data returned: the count is unknown until the cart is fetched again
                _cartItemNumber = null;
                _currentCart = null;
            }
            // Only the first cart in the response is used. When its id differs from the stored
            // one, it replaces it in both shared preferences and environment settings.
            if (result != null && result.carts != null && !result.carts.isEmpty())
            {
                Cart c = result.carts.get(0);
                _cartItemNumber = c.totalItems;
                if(_sbActionBar != null)
                {
                    _sbActionBar.setCartCount(c.totalItems);
                }
                if (_cartId == null || !_cartId.equals(result.carts.get(0).id))
                {
                    _cartId = result.carts.get(0).id;
                    _db.save(CART_ID, _cartId);
                    _ctx.getEnvironmentSettings().setCartId(_cartId);
                }
            }
            // The dialog is shown only when the response reports no errors, and it is cleared
            // either way so it appears at most once.
            if (_dialog != null && result != null && result.errors.size() == 0)
            {
                _dialog.show();
            }
            _dialog = null;
            // Continues into getCart, so a count update also refreshes the full cart while a view
            // is set.
            if(_view != null)
            {
                getCart();
            }
        }
        
        @Override
        public void onFailure(IOException e) {
            _view.hideWaitDialog();
        }
    }

    private class CartCallback extends DefaultApiResponseCallback<CartResponse> implements ApiClient.Callback<CartResponse> {

        public CartCallback() {
            super(CartController.this._ctx);
        }

        @Override
        public void onSuccess(CartResponse result) {
            super.onSuccess(result);
            // An empty or missing cart list leaves the cached values as they were, and showCart
            // receives them unchanged.
            if (result != null && result.carts != null && !result.carts.isEmpty()) {
                _currentCart = result.carts.get(0);
                _imageSchemes = result.imageSchemes;
                _promoMessage = result.promotionMessage;

                _cartItemNumber = _currentCart.totalItems;
                if (_sbActionBar != null) {
                    _sbActionBar.setCartCount(_currentCart.totalItems);
                }
                if (_cartId == null || !_cartId.equals(result.carts.get(0).id)) {
                    _cartId = _currentCart.id;
                    _db.save(CART_ID, _cartId);
                    _ctx.getEnvironmentSettings().setCartId(_cartId);
                }
            }

            if (_view != null) {
                _view.showCart(_currentCart, _imageSchemes, _promoMessage);
            }
        }

        @Override
        public void onFailure(IOException e) {
            _view.hideWaitDialog();
        }
    }

    /**
     * Named View, which hides android.view.View inside this class; that is why the listeners spell
     * out the Android type in full.
     */
    public interface View{

        void showCart(Cart cart, List<ImageScheme> imageSchemes, String promoMessage);
        void removeCell(CartCell cartCell);
        void showWaitDialog();
        void hideWaitDialog();
        void getCart();
        String getCartId();
        Activity getActivity();

    }
}
