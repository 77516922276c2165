/*
 * Builds a row of size views for one product and keeps their stock and selection look in step with
 * the chosen colour. newInstance seeds the controller, the product and the starting colour and
 * size positions. onCreateView builds one view per size, and showStates paints them. A tap on an
 * in-stock size records the position, repaints, posts an analytics event and tells the controller.
 * onChange is how a colour change made elsewhere reaches this row.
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
import com.mivovo.mivovo.components.models.Product;
import com.mivovo.mivovo.view.SizeView;

import java.util.ArrayList;
import java.util.List;

/**
 * One SizeView per size of the product, sold out where the chosen colour has none. A tap on a
 * size in stock picks it.
 */
public class ProductSizeFragment extends Fragment implements ProductDetailController.SwatchSizeView {

    private ProductDetailController _controller;
    private Product _product;
    /**
     * Index into _product.colors that showStates reads on every repaint, so it must stay a valid
     * position in that list.
     */
    private int _colorPos;
    private int _sizePos;
    private final List<SizeView> _sizes = new ArrayList<>();

    public static ProductSizeFragment newInstance(ProductDetailController controller, Product product, int defColor, int defSize) {
        ProductSizeFragment fragment = new ProductSizeFragment();
        fragment._controller = controller;
        fragment._product = product;
        fragment._colorPos = defColor;
        fragment._sizePos = defSize;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout row = new LinearLayout(getActivity());
        // Cleared because onCreateView runs again when the view is re-created. Without this, old
        // views would stay at the front of the list and a click's sizePos would no longer match
        // its view.
        _sizes.clear();
        for (int i = 0; i < _product.sizes.size(); i++) {
            // Copied to a final local so each click listener keeps its own position.
            final int sizePos = i;
            SizeView size = new SizeView(getActivity());
            size.setSizeName(_product.sizes.get(i).name);
            size.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the view's current state, so which sizes can be picked follows the
                    // last showStates call for the current colour.
                    if (_sizes.get(sizePos).getState() == SizeView.SizeViewState.SOLDOUT) {
                        return;
                    }
                    _sizePos = sizePos;
                    showStates();
                    ((SBApplicationContext) getActivity()).getEventBus().post(SBAnalyticsManager.sizeUpdateEvent(_product.id, sizePos));
                    _controller.sizeUpdated(sizePos);
                }
            });
            _sizes.add(size);
            row.addView(size);
        }
        showStates();
        return row;
    }

    private void showStates() {
        for (int i = 0; i < _sizes.size(); i++) {
            // In stock means the chosen colour holds a quantity above zero for this size's id; for
            // example, a quantity of 0 shows SOLDOUT. Selection is drawn separately, so after a
            // colour change the chosen size can show as both selected and sold out.
            boolean inStock = _product.colors.get(_colorPos).getQuantityForSizeId(_product.sizes.get(i).id) > 0;
            _sizes.get(i).setState(inStock ? SizeView.SizeViewState.DEFAULT : SizeView.SizeViewState.SOLDOUT, i == _sizePos);
        }
    }

    @Override
    public void onChange(Integer colorPos) {
        // _sizePos is left as it is, so the chosen size stays marked even when the new colour has
        // none of it.
        _colorPos = colorPos;
        showStates();
    }
}
