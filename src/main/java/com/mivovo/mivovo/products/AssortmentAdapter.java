/*
 * Adapts a list of products into AssortmentCell views. One image resolver, metrics helper and
 * hearts controller are shared by every cell. A newly created cell gets a click listener that
 * posts a product-detail navigation event with the product id, but only for in-stock products. A
 * recycled cell is simply rebound to the product at its new position.
 */
package com.mivovo.mivovo.products;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.mivovo.mivovo.EnvironmentSettings;
import com.mivovo.mivovo.SBApplicationContext;
import com.mivovo.mivovo.components.models.ImageScheme;
import com.mivovo.mivovo.components.models.Product;
import com.mivovo.mivovo.hearts.HeartsController;
import com.mivovo.mivovo.navigation.NavigationEvent;
import com.mivovo.mivovo.util.MetricConversionUtil;

import java.util.List;

public class AssortmentAdapter extends ArrayAdapter<Product> {
    private final ProductImageResolver _imageResolver;
    private final MetricConversionUtil _metrics;
    private final SBApplicationContext _ctx;
    private final HeartsController _heartsController;

    public AssortmentAdapter(Context context, EnvironmentSettings environmentSettings) {
        // Resource id 0, because getView builds every view itself and ArrayAdapter inflates
        // nothing.
        super(context, 0);
        _imageResolver = new ProductImageResolver(environmentSettings);
        _metrics = new MetricConversionUtil(context);
        _ctx = (SBApplicationContext) context;
        _heartsController = new HeartsController(_ctx);
    }

    /**
     * The schemes go to the shared resolver and affect image lookups in cells bound after this
     * call. Cells already showing are not rebound.
     */
    public void updateImageSchemes(List<ImageScheme> schemes) {
        _imageResolver.updateImageSchemes(schemes);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView must be an AssortmentCell from this adapter, or the cast fails.
        AssortmentCell cell = (AssortmentCell) convertView;
        if (cell == null) {
            cell = new AssortmentCell(getContext(), _imageResolver, _metrics, _heartsController);
            // The listener is attached once per new cell and reads the cell's product at click
            // time, so it stays correct after the cell is recycled.
            cell.setPageClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Product prod = ((AssortmentCell) view).getProduct();
                    if (prod.inStock) {
                        NavigationEvent event = new NavigationEvent(NavigationEvent.PageType.PRODUCT_DETAIL);
                        event.args.putString("product_id", prod.id);
                        _ctx.getEventBus().post(event);
                    }
                }
            });
        }

        cell.setProduct(getItem(position));
        return cell;
    }

    @Override
    public void clear() {
        super.clear();
        assert isEmpty();
    }
}
