/*
 * Renders one cart line item as a row: setCartItem fills the image, designer, description, id,
 * color and size, the quantity spinner, the sold-out overlay and the inventory, final-sale and
 * promotion messages. showBillingPrice or showLocalePrice then fills the price. The image resolver
 * must be set before setCartItem, and setCartItem must run before either price method, because
 * both read the stored item. The two listener setters only attach callbacks supplied by the owner
 * to the remove button and the quantity spinner; the cell itself sends no requests.
 */
package com.mivovo.mivovo.cart;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.mivovo.mivovo.R;
import com.mivovo.mivovo.components.models.Cart;
import com.mivovo.mivovo.components.models.Media;
import com.mivovo.mivovo.components.models.PriceData;
import com.mivovo.mivovo.components.models.Sku;
import com.mivovo.mivovo.products.ProductImageResolver;
import com.mivovo.mivovo.util.ProductPriceStringFactory;
import com.mivovo.mivovo.view.AsyncImageView;
import com.mivovo.mivovo.view.SBButton;
import com.mivovo.mivovo.view.SBTextView;

import java.util.ArrayList;

public class CartCell extends LinearLayout {
    private SBTextView _designerTextView;
    private SBTextView _skuDescriptionTextView;
    private SBTextView _skuIdTextView;
    private SBTextView _skuSizeTextView;
    private SBTextView _skuWarningTextView;
    private Spinner _quantitySpinner;
    private SBTextView _priceTextView;
    private AsyncImageView _skuImage;
    private SBButton _removeButton;
    private Context _context;
    /**
     * Item last passed to setCartItem; the availability helpers and showPrice read it, so they
     * depend on setCartItem having run first.
     */
    private Cart.Item _cartItem;
    private SBTextView _soldOutOverlay; 
    private SBTextView _textPromoEligibilityMessage; 
    private SBTextView _finalSaleMessage;
    private ProductImageResolver _imageResolver;
    
    public CartCell(Context context){
        super(context);
        initializeView(context);
    }

    public CartCell(Context context, AttributeSet attrs){
        super(context, attrs);
        initializeView(context);
    }

    public CartCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeView(context);
    }
    
    public void setImageResolver(ProductImageResolver res){
        _imageResolver = res;
    }
    
    /**
     * Inflates cell_cart as children of this layout and caches its subviews. All three
     * constructors call it, so the fields are set before any setter runs. The casts assume each id
     * in the layout is a view of the matching type.
     */
    protected void initializeView(Context context){
        inflate(context, R.layout.cell_cart, this);
        _context = context;
        _skuImage = (AsyncImageView) findViewById(R.id.cart_cell_image);
        _designerTextView = (SBTextView) findViewById(R.id.cart_cell_designer);
        _skuDescriptionTextView = (SBTextView) findViewById(R.id.cart_cell_description);
        _skuIdTextView = (SBTextView) findViewById(R.id.cart_cell_id);
        _skuSizeTextView = (SBTextView) findViewById(R.id.cart_cell_size);
        _skuWarningTextView = (SBTextView) findViewById(R.id.cart_cell_quantity_alert);
        _quantitySpinner = (Spinner) findViewById(R.id.cart_cell_quantity);
        _priceTextView = (SBTextView) findViewById(R.id.cart_cell_price);
        _soldOutOverlay = (SBTextView) findViewById(R.id.cart_cell_soldout_overlay);
        _finalSaleMessage = (SBTextView) findViewById(R.id.cart_cell_final_sale);
        _textPromoEligibilityMessage = (SBTextView) findViewById(R.id.promo_eligibility_message);
        _removeButton = (SBButton) findViewById(R.id.cart_cell_remove);
    }

    @NonNull
    private ArrayAdapter<String> createQuantityArrayAdapter(int cartItemLimit) {
        ArrayList<String> quantityList = new ArrayList<>(cartItemLimit);
        for (int i = 0; i < cartItemLimit; i++) {
            quantityList.add(getContext().getString(R.string.cart_qty, i + 1));
        }
        
        ArrayAdapter<String> adapter = new ArrayAdapter<String>
            (_context, android.R.layout.simple_spinner_item, quantityList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }
    
    public void setCartItem(Cart.Item cartItem){
        _cartItem = cartItem;
        Sku item = cartItem.sku;
        // Uses the first image of the sku's color, so the color needs at least one image. The
        // resolver is asked for the medium size.
        Media imageMedia = item.color.images.get(0);
        String url = _imageResolver.resolveProductImage(imageMedia.src, imageMedia.scheme, "medium");
        _skuImage.setUrl(url);
        _designerTextView.setText(item.designerName);
        _skuDescriptionTextView.setText(item.shortDescription);
        _skuIdTextView.setText(item.id);
        _skuSizeTextView.setText(item.color.name + " / " + item.size.name);
        // The spinner appears only for a positive quantity. numberOfQuantitySelectionsToShow
        // returns at least the quantity, so quantity - 1 is a valid position: quantity 2 with 5
        // available builds five entries and selects position 1. Passing false selects without
        // animation.
        if(cartItem.quantity > 0){
            int numToShow = CartUtils.numberOfQuantitySelectionsToShow(cartItem);
            ArrayAdapter<String> adapter = createQuantityArrayAdapter(numToShow);
            _quantitySpinner.setAdapter(adapter);
            _quantitySpinner.setVisibility(View.VISIBLE);
            _quantitySpinner.setSelection(cartItem.quantity - 1, false);
        }
        else{
            _quantitySpinner.setVisibility(View.GONE);
        }
        // An unknown available count is treated as available, so only a known count of zero or
        // less shows the overlay.
        if(!cartItemAvailable()){
            _soldOutOverlay.setVisibility(View.VISIBLE);
        }
        else{
            _soldOutOverlay.setVisibility(View.GONE);
            // The warning shows whenever a known count is above zero and is formatted with that
            // count, for example 2. An unknown count gives -1, and the text is cleared.
            if(itemQuantityIsLow()){
                String warning = String.format(getResources().getString(R.string.cart_low_inventory),
                        cartItemNumberAvailable());
                _skuWarningTextView.setText(warning);
            } else {
                _skuWarningTextView.setText("");
            }
            // The final-sale text comes from the locale price. An empty or null message hides the
            // view and clears its text.
            String finalSale = item.price.finalSaleMessage;
            if(!TextUtils.isEmpty(finalSale)){
                _finalSaleMessage.setVisibility(View.VISIBLE);
                _finalSaleMessage.setText(finalSale);
            }else{
                _finalSaleMessage.setVisibility(View.GONE);
                _finalSaleMessage.setText("");
            }
            _soldOutOverlay.setVisibility(View.GONE);
        }

        // A null message hides the promotion line; any other value, even an empty string, keeps it
        // visible.
        String promotionEligibility = cartItem.sku.promoEligibility;
        int visibility;
        if(promotionEligibility == null){
            visibility = View.GONE;
        }
        else {
            visibility = View.VISIBLE;
            _textPromoEligibilityMessage.setText(promotionEligibility);
        }

        _textPromoEligibilityMessage.setVisibility(visibility);
        _removeButton.setText(getResources().getString(R.string.cart_cell_remove));     
    }
    
    private boolean cartItemAvailable(){
        return _cartItem.availableQuantity == null || _cartItem.availableQuantity > 0;
    }
    
    /**
     * Returns the known available count, or -1 when the item carries none, which keeps
     * itemQuantityIsLow false.
     */
    private int cartItemNumberAvailable(){
        return _cartItem.availableQuantity != null ? _cartItem.availableQuantity.intValue() : -1;
    }
    
    private boolean itemQuantityIsLow(){
        return cartItemNumberAvailable() > 0;
    }

    public void setRemoveItemListener(View.OnClickListener listener) {
        _removeButton.setOnClickListener(listener);
    }
    
    /**
     * The listener is attached to the spinner itself, so it stays in place across later
     * setCartItem calls that replace the adapter.
     */
    public void setUpdateItemQuantityListener(AdapterView.OnItemSelectedListener listener){
        _quantitySpinner.setOnItemSelectedListener(listener);
    }

    /**
     * Both price methods render through showPrice: billing uses the sku's USD price and locale
     * uses its regular price.
     */
    public void showBillingPrice() {
        showPrice(_cartItem.sku.priceUSD);
    }

    public void showLocalePrice() {
        showPrice(_cartItem.sku.price);
    }

    /**
     * Available items get the price in black, formatted by ProductPriceStringFactory. Unavailable
     * items get the sold-out string in orange, whatever price is passed.
     */
    private void showPrice(PriceData price) {
        int color;
        if(cartItemAvailable()){
            color = getResources().getColor(R.color.black);
        }
        else{
            color = getResources().getColor(R.color.sb_orange);
        }
        _priceTextView.setTextColor(color);

        CharSequence sequence;
        if (cartItemAvailable()){
            sequence = ProductPriceStringFactory.cartPriceStringForData(price, getContext());
        } else{
            sequence = getContext().getString(R.string.cart_cell_sold_out);
        }
        _priceTextView.setText(sequence);
    }
}
