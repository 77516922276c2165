/*
 * Shows a paged product grid and leaves the loading of products to subclasses through getProducts.
 * onAttach creates the adapter once. onCreateView wires the drawer, the refine button, the
 * no-results view and the grid, then asks for the first page. The endless scroll listener asks for
 * each later page, starting from the number of items already shown. Subclasses feed results back
 * with addProducts for more pages or setProducts to replace the list, and steer the no-results
 * view, refine drawer and checkmark through the helpers below. Those helpers skip their view work
 * when no view exists yet.
 */
package com.mivovo.mivovo.products;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.mivovo.mivovo.R;
import com.mivovo.mivovo.SBApplicationContext;
import com.mivovo.mivovo.analytics.SBAnalyticsManager;
import com.mivovo.mivovo.components.models.ImageScheme;
import com.mivovo.mivovo.components.models.Product;
import com.mivovo.mivovo.components.util.EndlessScrollListener;
import com.mivovo.mivovo.view.SBTextView;

import java.util.List;

/**
 * A grid of products that pages as it scrolls, with a no-results view and the refine drawer
 * (assortment_right_drawer, where the controller puts RefineFragment).
 */
public abstract class BaseAssortmentFragment extends Fragment {

    /**
     * Size of every request: the first asks from offset 0, and later ones start at the current
     * item count.
     */
    protected static final int PAGE_SIZE = 20;

    protected String _path;

    private SBApplicationContext _ctx;
    /**
     * Kept across view re-creation (back from a pushed screen), with the products it holds.
     */
    private AssortmentAdapter _adapter;
    private GridView _grid;
    private View _noResultsView;
    private View _clearButton;
    private View _refineCheckmark;
    private DrawerLayout _drawerLayout;
    private View _refineDrawer;

    /**
     * Loads the products from offset on, limit of them at most.
     */
    protected abstract void getProducts(int offset, int limit);

    protected abstract boolean isHeartsCategory();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        _ctx = (SBApplicationContext) activity;
        if (_adapter == null) {
            _adapter = new AssortmentAdapter(activity, _ctx.getEnvironmentSettings());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_assortment, container, false);
        _drawerLayout = (DrawerLayout) root.findViewById(R.id.assortment_drawer_layout);
        _refineDrawer = root.findViewById(R.id.assortment_right_drawer);
        _refineCheckmark = root.findViewById(R.id.assortment_refine_check);
        _noResultsView = root.findViewById(R.id.assortment_no_results);
        _clearButton = root.findViewById(R.id.assortment_clear_filters);
        ((SBTextView) root.findViewById(R.id.assortment_no_results_text))
                .setText(isHeartsCategory() ? R.string.no_hearts : R.string.no_results);

        root.findViewById(R.id.assortment_refine_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _ctx.getEventBus().post(SBAnalyticsManager.BROWSE_REFINE_CLICK_EVENT);
                _drawerLayout.openDrawer(_refineDrawer);
            }
        });

        _grid = (GridView) root.findViewById(R.id.assortment_grid);
        _grid.setAdapter(_adapter);
        _grid.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // totalItemsCount is the number of items already held and serves as the next
                // offset; with 40 products shown the call is getProducts(40, 20). The page
                // argument is not used.
                getProducts(totalItemsCount, PAGE_SIZE);
            }
        });

        // Asked on every view creation, not only the first.
        getProducts(0, PAGE_SIZE);
        return root;
    }

    void addProducts(List<Product> products, List<ImageScheme> imageSchemes) {
        // The adapter gets the schemes before the products are added.
        _adapter.updateImageSchemes(imageSchemes);
        _adapter.addAll(products);
    }

    void setProducts(List<Product> products, List<ImageScheme> imageSchemes) {
        // Empties the adapter, then reuses addProducts. The scroll back to the top happens only
        // once the grid exists, because this can be called before onCreateView.
        _adapter.clear();
        addProducts(products, imageSchemes);
        if (_grid != null) {
            _grid.setSelection(0);
        }
    }

    /**
     * The clear button shows only while a filter is on; it clears the filters.
     */
    void showNoResultsView(boolean show, boolean hasSelection, View.OnClickListener clearListener) {
        // Null before onCreateView; the call then does nothing.
        if (_noResultsView == null) {
            return;
        }
        _noResultsView.setVisibility(show ? View.VISIBLE : View.GONE);
        _grid.setVisibility(show ? View.GONE : View.VISIBLE);
        // For example, hasSelection true with a null clearListener keeps the button hidden. The
        // listener is set either way, and a null listener removes any earlier one.
        _clearButton.setVisibility(hasSelection && clearListener != null ? View.VISIBLE : View.GONE);
        _clearButton.setOnClickListener(clearListener);
    }

    void closeRefine() {
        if (_drawerLayout != null) {
            // Skipped before onCreateView, when _drawerLayout is still null.
            _drawerLayout.closeDrawer(_refineDrawer);
        }
    }

    void toggleRefineCheckmark(boolean on) {
        if (_refineCheckmark != null) {
            // Null before onCreateView, when the checkmark state is simply not shown.
            _refineCheckmark.setVisibility(on ? View.VISIBLE : View.GONE);
        }
    }
}
