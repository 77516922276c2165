/*
 * The product detail header view: it shows the designer, price, short description, heart and
 * wishlist buttons, final-sale and promotion messages, and an image carousel for the selected
 * color. setProduct builds a Sku from the product's default color and, when there is exactly one
 * size, that size. updateImagePager and updateSize then change the Sku's color and size as the
 * user picks them. setImagePager and setProgressBar must be called before setProduct, because it
 * uses both. The wishlist button refuses to add until a size id is set on the Sku.
 */
package com.mivovo.mivovo.details;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.mivovo.mivovo.R;
import com.mivovo.mivovo.SBApplicationContext;
import com.mivovo.mivovo.analytics.SBAnalyticsManager;
import com.mivovo.mivovo.components.dialog.SBAlertDialog;
import com.mivovo.mivovo.components.models.ColorSwatch;
import com.mivovo.mivovo.components.models.Media;
import com.mivovo.mivovo.components.models.Product;
import com.mivovo.mivovo.components.models.Sku;
import com.mivovo.mivovo.components.util.FontManager;
import com.mivovo.mivovo.hearts.HeartsController;
import com.mivovo.mivovo.products.ProductImageResolver;
import com.mivovo.mivovo.util.MetricConversionUtil;
import com.mivovo.mivovo.util.ProductPriceStringFactory;
import com.mivovo.mivovo.view.AsyncImageView;
import com.mivovo.mivovo.view.HeartButton;
import com.mivovo.mivovo.view.ImageCarousel;
import com.mivovo.mivovo.view.PageIndicator;
import com.mivovo.mivovo.view.SBTextView;
import com.mivovo.mivovo.wishlist.WishlistController;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailCell extends LinearLayout {

    private ImageCarousel _imagePager;
    private PageIndicator _progressBar;
    private Product _product;
    private Sku _sku;
    private SBTextView _firstPrice = null;
    private SBTextView _designerName = null;
    private ImageButton _heartButton = null;
    private ImageButton _wishlistButton = null;
    private SBTextView _shortDescription = null;
    private HeartButton _hButton;
    /**
     * A value of -1 means no size is chosen yet; otherwise it is an index into the product's
     * sizes.
     */
    private int _sizePos = -1;
    private int _colorPos = 0;
    /**
     * _urls holds the large images shown in the carousel, and _zoomUrls holds the zoom images for
     * the full-screen pager, kept at the same indexes.
     */
    private List<String> _urls;
    private List<String> _zoomUrls;
    private Activity _ctx;
    private SBApplicationContext _appCtx;
    private final ProductImageResolver _imageResolver;
    private SBTextView _textFinalSaleMessage;
    private SBTextView _textPromoEligibilityMessage;
    private AsyncImageView _imageOutOfStock;
    private HeartsController _heartsController;
    private WishlistController _wishlistController;
    private SBAlertDialog _dialog;

    public ProductDetailCell(Context context, ProductImageResolver productImageResolver, MetricConversionUtil metricsConversion)
    {
        super(context);

        inflate(context, R.layout.layout_product_detail, this);
        // The same context is cast to Activity and to SBApplicationContext, so the caller must
        // pass an object that is both.
        _ctx = (Activity) context;
        _appCtx = (SBApplicationContext) context;
        _imageResolver = productImageResolver;

        _textFinalSaleMessage = (SBTextView) findViewById(R.id.final_sale_message);
        _textPromoEligibilityMessage = (SBTextView) findViewById(R.id.promo_eligibility_message);

        _firstPrice = (SBTextView) findViewById(R.id.product_price);
        _designerName = (SBTextView) findViewById(R.id.product_designer_name);
        _heartButton = (ImageButton) findViewById(R.id.product_heart_button);
        _wishlistButton = (ImageButton) findViewById(R.id.product_wishlist_button);
        _shortDescription = (SBTextView) findViewById(R.id.product_short_description);
        _imageOutOfStock = (AsyncImageView) findViewById(R.id.browse_cell_image_out_of_stock);
        _heartsController = new HeartsController(_appCtx);
        _wishlistController = new WishlistController(_appCtx, null);
        _dialog = new SBAlertDialog(_ctx);
        // This is the default message; the wishlist click handler overwrites it on every click.
        _dialog.setMessage(_ctx.getString(R.string.wishlist_add_success));

        initStyle();
    }

    public void initStyle()
    {
        Typeface tfMedium = _appCtx.getFontManager().get(FontManager.Font.MEDIUM_FONT.name());
        Typeface tfBold = _appCtx.getFontManager().get(FontManager.Font.BOOK_FONT.name());

        _designerName.setTypeface(tfBold);
        _firstPrice.setTypeface(tfMedium);


        // Text sizes are in SP so they follow the user's font scale
        _designerName.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.product_detail_designer_name));
        _firstPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.product_detail_description));

        // The short description view is optional in the layout, so every use of it is
        // null-checked.
        if (_shortDescription != null) {
            _shortDescription.setTypeface(tfMedium);
            _shortDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.product_detail_description));
        }
    }

    public void setImagePager(ImageCarousel pager)
    {
        _imagePager = pager;
    }

    public void setProgressBar(PageIndicator progressBar)
    {
        _progressBar = progressBar;
    }

    public Product getProduct() {
        return _product;
    }

    public void setProduct(Product product)
    {
        _product = product;

        // A fresh Sku is built on each call, so selections made for an earlier product are
        // discarded.
        _sku = new Sku();
        _sku.id = _product.id;
        _sku.color = new Sku.Color();
        _sku.color.id = _product.getDefaultColor().id;
        _colorPos = _product.getDefaultColorIndex();
        _sku.size = new Sku.Size();
        _sizePos = -1;

        // If there is only one size defaulted from API, initialize default sku
        if (product.sizes.size() == 1) {
            _sku.size.id = product.sizes.get(0).id;
            _sizePos = 0;
        }

        _designerName.setText(product.designerName);
        _firstPrice.setText(getPriceText(product.getDefaultColor()));

        // A new HeartButton wraps the same ImageButton on each call; heartStatusChanged asks this
        // wrapper whether the heart was toggled.
        _hButton = new HeartButton(_heartButton);
        _hButton.setResources(R.drawable.ic_filled_heart, R.drawable.ic_unfilled_heart);
        _hButton.setHearted(product.isHearted());

        if (_shortDescription != null)
            _shortDescription.setText(product.shortDescription);

        initializeListeners();

        // Build the image carousel after its listeners are set
        buildImagePager();
        // buildImagePager skips a null default color, but the carousel is made visible in any
        // case.
        _imagePager.setVisibility(VISIBLE);


        // The final-sale text comes from the default color's price. When it is absent, the view is
        // hidden and its text is cleared so nothing stale remains.
        if (product.getDefaultColor().price.finalSaleMessage != null) {
            // FINAL SALE
            _textFinalSaleMessage.setVisibility(VISIBLE);
            _textFinalSaleMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, _ctx.getResources().getInteger(R.integer.product_detail_final_sale_text_size ));
            _textFinalSaleMessage.setText(product.getDefaultColor().price.finalSaleMessage);
        } else {
            _textFinalSaleMessage.setVisibility(GONE);
            _textFinalSaleMessage.setText("");
        }

        // The promotion message is shown only when the product carries one.
        if (product.promotionEligibility == null) {
            _textPromoEligibilityMessage.setVisibility(GONE);
        }
        else {
            _textPromoEligibilityMessage.setVisibility(VISIBLE);
            _textPromoEligibilityMessage.setText(product.promotionEligibility);
        }
    }

    private CharSequence getPriceText(final ColorSwatch colorSwatch) {
        return ProductPriceStringFactory.detailsPriceStringForColorSwatch(colorSwatch, getContext());
    }

  public Sku getSelectedSku() {
    return _sku;
  }

  private void buildImagePager()
    {
        // If there is no default color, _urls stays null; updateImagePager creates the lists in
        // that case.
        final ColorSwatch defaultColorSwatch = _product.getDefaultColor();
        if (defaultColorSwatch != null) {
            _urls = new ArrayList<String>(defaultColorSwatch.images.size());
            _zoomUrls = new ArrayList<String>(defaultColorSwatch.images.size());

            for (final Media img : defaultColorSwatch.images) {
                final String imageUrl = _imageResolver.resolveProductImage(img.src, img.scheme, "large");
                final String zoomUrl = _imageResolver.resolveProductImage(img.src, img.scheme, "zoom");
                _urls.add(imageUrl);
                _zoomUrls.add(zoomUrl);
            }
            _imagePager.setImageUrls(_urls, true, false);

            // The page indicator's count matches the number of images in the chosen color.
            _progressBar.setPageCount(_urls.size());
        }
    }

    public int getImagePagerPos()
    {
        return _imagePager.getCurrentItem();
    }

   public int getSizePos()
   {
       return _sizePos;
   }

   public int getColorPos()
   {
       return _colorPos;
   }

    public void setImagePagerPos(int pos)
    {
        _imagePager.setCurrentItem(pos);
    }

    public void updateImagePager(Integer pos) {
        // The position indexes the product's colors and is also kept as the selected color index.
        _colorPos = pos;

        // The current page is read before the views are cleared so that the same page index is
        // restored after the rebuild. For example, if the user is on page 2 of one color, the new
        // color's images open at page 2.
        int selected = _imagePager.getCurrentItem();
        _imagePager.removeAllViews();
        ColorSwatch colorSwatch = _product.colors.get(pos);
        // The selected Sku follows the chosen swatch.
        _sku.color.id = colorSwatch.id;

        if (colorSwatch != null) {
            if (_urls != null) {
                // The existing lists are reused when present, and their contents are replaced with
                // the new color's images.
                _urls.clear();
                _zoomUrls.clear();
            } else {
                _urls = new ArrayList<String>(colorSwatch.images.size());
                _zoomUrls = new ArrayList<String>(colorSwatch.images.size());
            }

            for (Media img : colorSwatch.images) {
                String imageUrl = _imageResolver.resolveProductImage(img.src, img.scheme, "large");
                String zoomUrl = _imageResolver.resolveProductImage(img.src, img.scheme, "zoom");
                _urls.add(imageUrl);
                _zoomUrls.add(zoomUrl);
            }

            _imagePager.setImageUrls(_urls, true, false);
            _imagePager.setCurrentItem(selected);
            _progressBar.setPageCount(_urls.size());
            // Price and final-sale text are refreshed from the chosen swatch, since they can
            // differ per color.
            _firstPrice.setText(getPriceText(colorSwatch));

            if (colorSwatch.price.finalSaleMessage != null)
            {
                _textFinalSaleMessage.setText(colorSwatch.price.finalSaleMessage);
                _textFinalSaleMessage.setVisibility(VISIBLE);
            } else {
                _textFinalSaleMessage.setText("");
                _textFinalSaleMessage.setVisibility(GONE);
            }
        }
    }
    public void updateSize(Integer pos)
    {
        _sizePos = pos;
        // Setting the size id is what lets the wishlist button go on to add the item.
        _sku.size.id = _product.sizes.get(pos).id;
    }

    public boolean heartStatusChanged()
    {
        return _hButton.wasChanged();
    }

    private void initializeListeners()
    {
        // Heart button
        _heartButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v) {
                //Heart item
                _heartsController.processHeart(_product,_hButton);
            }
        });

        // Wishlist button
        _wishlistButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A size id is set either when the product has a single size or after updateSize
                // is called.
                boolean sizeIsSelected = _sku.size.id != null;

                if(!sizeIsSelected){
                    _dialog.setMessage(_ctx.getString(R.string.product_add_to_bag_missing_size));
                    _dialog.show();
                    return;
                }

                // The message is reset because an earlier click may have left the missing-size
                // text on the shared dialog.
                _dialog.setMessage(_ctx.getString(R.string.wishlist_add_success));
                _wishlistController.addItem(getSelectedSku(), _dialog);
            }
        });

        _imagePager.setOnPageClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the zoom images at the page currently shown in the carousel.
                final ImagePagerFragment imagePagerFragment = ImagePagerFragment.newInstance(_zoomUrls, _imagePager.getCurrentItem());

                // The dialog and analytics event are skipped while the activity is finishing.
                if (_ctx != null && !_ctx.isFinishing())
                {
                    imagePagerFragment.show(_ctx.getFragmentManager(), "image_pager_dialog");
                    _appCtx.getEventBus().post(SBAnalyticsManager.imagePagerClickEvent(_product.id));
                }
            }
        });

        _imagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The modulo maps the carousel's position back into the image count. For example,
                // with 4 images, position 6 selects indicator page 2.
                _progressBar.setSelectedPage(position % _urls.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
