package com.mivovo.mivovo.products;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivovo.mivovo.R;
import com.mivovo.mivovo.SBApplicationContext;
import com.mivovo.mivovo.components.models.ColorSwatch;
import com.mivovo.mivovo.components.models.Media;
import com.mivovo.mivovo.components.models.Product;
import com.mivovo.mivovo.components.util.FontManager;
import com.mivovo.mivovo.hearts.HeartsController;
import com.mivovo.mivovo.util.MetricConversionUtil;
import com.mivovo.mivovo.util.ProductPriceStringFactory;
import com.mivovo.mivovo.view.AsyncImageView;
import com.mivovo.mivovo.view.HeartButton;
import com.mivovo.mivovo.view.ImageCarousel;
import com.mivovo.mivovo.view.SBTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one product in a browse cell: designer name, price, optional short description, heart
 * toggle, up to three color swatches plus a "more" marker, and a promotion message. An in-stock
 * product gets an image carousel; an out-of-stock one gets a single image with a sold-out overlay.
 * setProduct rebinds every part, so a recycled cell shows only the new product. Heart taps go to
 * the shared HeartsController with the current product. Carousel page taps are passed to the
 * listener from setPageClickListener, with this cell as the view.
 */
public class AssortmentCell extends LinearLayout {
    /**
     * The number of real swatches; buildColorSwatches adds one more slot for the plus marker.
     */
    private final int _maxSwatches = 3;
    private SBTextView _firstPrice = null;
    private SBTextView _designerName = null;
    private ImageButton _heartButton = null;
    private LinearLayout _colorSwatchLayout = null;
    private SBTextView _shortDescription = null;

    private SBTextView _textOutOfStockOverlay;
    private AsyncImageView _imageOutOfStock;
    private ImageCarousel _imagePager;
    private OnClickListener _pageListener;
    private MetricConversionUtil _metricsConversion = null;
    private Product _product;
    private final ProductImageResolver _imageResolver;
    private SBTextView _textPromoEligibilityMessage;
    private HeartsController _heartController;
    private SBApplicationContext _ctx;
    private HeartButton _hbutton;

    public AssortmentCell(Context context, ProductImageResolver imageResolver, MetricConversionUtil metricsConversion, HeartsController heartController) {
        super(context);
        inflate(context, R.layout.cell_browse, this);
        // The context must be an SBApplicationContext, or this cast throws ClassCastException.
        _ctx = (SBApplicationContext) context;
        _imageResolver = imageResolver;
        _metricsConversion = metricsConversion;

        _imagePager = (ImageCarousel) findViewById(R.id.browse_cell_image_carousel);
        _imageOutOfStock = (AsyncImageView) findViewById(R.id.browse_cell_image_out_of_stock);
        _textOutOfStockOverlay = (SBTextView) findViewById(R.id.my_heart_cell_soldout_overlay);
        _firstPrice = (SBTextView) findViewById(R.id.browse_product_price);
        _designerName = (SBTextView) findViewById(R.id.designer_name);
        _heartButton = (ImageButton) findViewById(R.id.browse_heart_button);
        _colorSwatchLayout = (LinearLayout) findViewById(R.id.browse_swatch_layout);
        _shortDescription = (SBTextView) findViewById(R.id.designer_short_description);
        _textPromoEligibilityMessage = (SBTextView) findViewById(R.id.promo_eligibility_message);
        _heartController = heartController;
        // setProduct sets this wrapper's drawables and hearted state on every bind.
        _hbutton = new HeartButton(_heartButton);
        initStyle();
    }

    public void initStyle() {
        Typeface tf = _ctx.getFontManager().get(FontManager.Font.MEDIUM_FONT.name());
        Typeface tf_bold = _ctx.getFontManager().get(FontManager.Font.BOOK_FONT.name());

        _designerName.setTypeface(tf_bold);
        _firstPrice.setTypeface(tf);

        int textSize = getResources().getInteger(R.integer.browse_cell_text_size);
        _designerName.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        _firstPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

        // The short description view may be absent from the inflated layout, so it is styled only
        // when found. setProduct checks it the same way.
        if (null != _shortDescription) {
            _shortDescription.setTypeface(tf);
            _shortDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
    }

    public Product getProduct() {
        return _product;
    }

    /**
     * Every view is reset from the given product, including visibility, so nothing from a recycled
     * cell's previous product stays visible.
     */
    public void setProduct(Product product) {
        _product = product;
        _designerName.setText(product.designerName);
        _firstPrice.setText(ProductPriceStringFactory.browsePriceStringForData(product.price, getContext()));
        _hbutton.setResources(R.drawable.ic_filled_heart, R.drawable.ic_unfilled_heart);
        _hbutton.setHearted(product.isHearted());

        if (_shortDescription != null) {
            _shortDescription.setText(product.shortDescription);
        }


        buildColorSwatches(product);

        if (product.inStock) {
            buildImagePager(product);
            _imagePager.setVisibility(View.VISIBLE);
            _imageOutOfStock.setVisibility(View.GONE);
            _textOutOfStockOverlay.setVisibility(View.GONE);
        } else {
            buildImageOutOfStock(product);
            _imagePager.setVisibility(View.GONE);
            _imageOutOfStock.setVisibility(View.VISIBLE);
            _textOutOfStockOverlay.setVisibility(View.VISIBLE);
        }

        int promoVisibility;
        // A null eligibility hides the message. Otherwise the text is set and the message shown;
        // hidden text is left in place until the next non-null bind.
        if (product.promotionEligibility == null) {
            promoVisibility = View.GONE;
        } else {
            promoVisibility = View.VISIBLE;
            _textPromoEligibilityMessage.setText(product.promotionEligibility);
        }
        _textPromoEligibilityMessage.setVisibility(promoVisibility);

        // Each bind replaces the heart listener. The listener reads _product when tapped, so it
        // always acts on the current product.
        setHeartClick();
    }

    private void buildColorSwatches(Product product) {
        // Clears the previous product's swatches before adding new ones.
        _colorSwatchLayout.removeAllViews();
        // At most four slots: three swatches and one plus marker. For example, 2 colors give 2
        // views, 4 colors give min(4, 4) = 4 views with the fourth as the plus icon, and 6 colors
        // also give 4. With 0 or 1 color, numSwatches is not above 1, so no swatches appear.
        final int numSwatches = Math.min(_maxSwatches + 1, product.colors.size());

        if (numSwatches > 1) {
            for (int i = 0; i < numSwatches; ++i) {
                AsyncImageView imageView = new AsyncImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                int colorSwatchDimen = getResources().getInteger(R.integer.browse_cell_color_swatch_dimen);
                if (i == _maxSwatches) {
                    // The plus marker is drawn at 60% size: a dimension of 20 becomes (int)(0.6 ×
                    // 20) = 12 dp.
                    colorSwatchDimen = (int) (0.6F * colorSwatchDimen);
                }

                LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(_metricsConversion.dpToPx(colorSwatchDimen), _metricsConversion.dpToPx(colorSwatchDimen));
                layout.setMargins(_metricsConversion.dpToPx(2), 0, _metricsConversion.dpToPx(2), 0);
                imageView.setLayoutParams(layout);
                _colorSwatchLayout.addView(imageView);

                if (i < _maxSwatches){
                    ColorSwatch cs = product.colors.get(i);
                    imageView.setUrl(_imageResolver.resolveMediaSrc(cs.swatch));
                } else {
                    imageView.setImageResource(R.drawable.ic_plus_grey);
                }
            }
        }
    }

    /**
     * Each image of the default color is resolved at "medium" size. With no default color the
     * carousel is emptied.
     */
    private void buildImagePager(Product product) {
        ColorSwatch swatch = product.getDefaultColor();
        if (null != swatch) {
            List<String> urls = new ArrayList<>(swatch.images.size());
            for(Media image : swatch.images) {
                String url = _imageResolver.resolveProductImage(image.src, image.scheme, "medium");
                urls.add(url);
            }
            _imagePager.setImageUrls(urls, true, false);
        } else {
            // Passing an empty list clears any images left from a previous product.
            _imagePager.setImageUrls(new ArrayList<String>(), true, false);
        }
    }

    /**
     * Shows only the first image of the default color, at "medium" size. An empty image list
     * clears the drawable so a recycled cell shows no stale picture.
     */
    private void buildImageOutOfStock(Product product) {
        // get the preferred color swatch to build the image
        ColorSwatch swatch = product.getDefaultColor();

        // show the first image, if there is one
        if (swatch.images.isEmpty()) {
            _imageOutOfStock.setImageDrawable(null);
            return;
        }

        Media image = swatch.images.get(0);
        String url = _imageResolver.resolveProductImage(image.src, image.scheme, "medium");
        _imageOutOfStock.setUrl(url);
    }

    private void setHeartClick() {
         _heartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _heartController.processHeart(_product, _hbutton);
            }
        });
    }

    /**
     * Stores the listener and wraps it so the callback receives this cell instead of the carousel.
     * That lets the adapter's listener cast the view to AssortmentCell and read its product.
     * Passing null leaves the wrapper in place, but it then does nothing.
     */
    public void setPageClickListener(OnClickListener listener) {
        _pageListener = listener;
        _imagePager.setOnPageClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (_pageListener != null) {
                    _pageListener.onClick(AssortmentCell.this);
                }
            }
        });
    }
}
