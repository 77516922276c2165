/*
 * Builds a row of colour swatches for one product and paints each with its sale and stock state
 * against the chosen size. newInstance seeds the controller, the product, the image resolver and
 * the starting positions. onCreateView builds one SwatchView per colour, loading its swatch image
 * through the resolver, and showStates sets each view's look. A tap records the colour, repaints,
 * posts an analytics event and calls the controller. onChange takes a new size position from
 * outside and repaints.
 */
package com.mivovo.mivovo.details;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mivovo.mivovo.SBApplicationContext;
import com.mivovo.mivovo.analytics.SBAnalyticsManager;
import com.mivovo.mivovo.components.models.ColorSwatch;
import com.mivovo.mivovo.components.models.Product;
import com.mivovo.mivovo.products.ProductImageResolver;
import com.mivovo.mivovo.view.SwatchView;

import java.util.ArrayList;
import java.util.List;

/**
 * One SwatchView per colour of the product: on sale, sold out in the chosen size, the chosen one.
 * A tap picks the colour.
 */
public class ProductSwatchFragment extends Fragment implements ProductDetailController.SwatchSizeView {

    private ProductDetailController _controller;
    private Product _product;
    private ProductImageResolver _imageResolver;
    private int _colorPos;
    /**
     * A negative value means no size is chosen; showStates then judges stock only by
     * hasAvailableInventory.
     */
    private int _sizePos;
    private final List<SwatchView> _swatches = new ArrayList<>();

    public static ProductSwatchFragment newInstance(ProductDetailController controller, Product product, ProductImageResolver imageResolver, int defColor, int defSize) {
        ProductSwatchFragment fragment = new ProductSwatchFragment();
        fragment._controller = controller;
        fragment._product = product;
        fragment._imageResolver = imageResolver;
        fragment._colorPos = defColor;
        fragment._sizePos = defSize;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout row = new LinearLayout(getActivity());
        // Cleared so a re-created view does not leave old swatches in front of the new ones in the
        // list showStates walks.
        _swatches.clear();
        for (int i = 0; i < _product.colors.size(); i++) {
            final int colorPos = i;
            SwatchView swatch = new SwatchView(getActivity());
            swatch.setSwatchUrl(_imageResolver.resolveMediaSrc(_product.colors.get(i).swatch));
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the size row, a tap is taken here even on a sold-out swatch.
                    _colorPos = colorPos;
                    showStates();
                    ((SBApplicationContext) getActivity()).getEventBus().post(SBAnalyticsManager.swatchUpdateEvent(_product.id, colorPos));
                    _controller.swatchUpdated(colorPos);
                }
            });
            _swatches.add(swatch);
            row.addView(swatch);
        }
        showStates();
        return row;
    }

    /**
     * A colour is sold out when it has none of the chosen size.
     */
    private void showStates() {
        for (int i = 0; i < _swatches.size(); i++) {
            ColorSwatch color = _product.colors.get(i);
            // && binds tighter than ||, so the size check runs only when a size is chosen. For
            // example, with _sizePos 1, a colour that has stock overall but 0 of sizes[1] is sold
            // out; with _sizePos -1, only hasAvailableInventory counts.
            boolean soldOut = !color.hasAvailableInventory()
                    || _sizePos >= 0 && color.getQuantityForSizeId(_product.sizes.get(_sizePos).id) <= 0;
            // A null price counts as not on sale.
            boolean onSale = color.price != null && color.price.onSale;
            // Sale and stock combine into four states. Selection is passed separately as the
            // second argument to setState.
            SwatchView.SwatchViewState state = onSale
                    ? (soldOut ? SwatchView.SwatchViewState.SALE_SOLDOUT : SwatchView.SwatchViewState.SALE)
                    : (soldOut ? SwatchView.SwatchViewState.SOLDOUT : SwatchView.SwatchViewState.DEFAULT);
            _swatches.get(i).setState(state, i == _colorPos);
        }
    }

    @Override
    public void onChange(Integer sizePos) {
        // _colorPos is kept, so the chosen swatch stays marked while the sold-out marks are
        // recomputed for the new size.
        _sizePos = sizePos;
        showStates();
    }
}
