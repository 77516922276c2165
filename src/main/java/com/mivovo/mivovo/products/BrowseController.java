package com.mivovo.mivovo.products;

import android.app.FragmentManager;

import com.mivovo.mivovo.R;
import com.mivovo.mivovo.SBApplicationContext;
import com.mivovo.mivovo.components.api.ApiClient;
import com.mivovo.mivovo.components.api.CategoriesResponse;
import com.mivovo.mivovo.components.api.ProductsBrowseResponse;
import com.mivovo.mivovo.components.api.impl.DefaultApiResponseCallback;
import com.mivovo.mivovo.components.models.Category;
import com.mivovo.mivovo.components.models.Facet;
import com.mivovo.mivovo.products.facets.FacetRepository;

import java.io.IOException;
import java.util.List;

/**
 * See {@link com.mivovo.mivovo.products.BrowseController.View} for interface accomplishments.
 */
public class BrowseController {

    public interface View {

        /**
         * Displays the given products and makes the view ready to process the next call to {@code showProducts}.
         */
        void showProductsResult(ProductsBrowseResponse productsResponse);

        /**
         * Displays products fetched for a facet selection, replacing the current list on the first page.
         */
        void resetProductsResult(ProductsBrowseResponse productsResponse);

        /**
         * Just so we can set the category name at some point in the control flow.
         */
        void setCategoryData(String title, String categoryId, String categoryCode, String path);

        /**
         * Get the fragment manager
         * @return {@code null} if this view is not available in the current context.
         */
        FragmentManager getMyFragmentManager();

        /**
         * Get the current path
         */
        String getPath();

        /**
         * Get the page size
         */
        int getPageSize();

        /**
         * toggle the refine checkmark on and off
         */
        void toggleCheckmark(boolean wantOn);

        /**
         * set the facets facetrepo to the facet repo in class repo
         */
        void setFacetRepo(FacetRepository repo);

        /**Close the refine drawer*/
        void closeDrawer();

    }

    private final SBApplicationContext _ctx;
    private final View _view;

    private RefineFragment _refineFragment;
    /**
     * True means the refine fragment is not currently added. addFacetFragment adds only while this
     * is true, and removeFacetFragment removes only while it is false, so neither runs twice in a
     * row.
     */
    private boolean _destroyed = true;
    private final ProductBrowseCallback _callback;
    private final ProductBrowseCallback _resetCallback;
    private long _allResults = -1;
    private String _query = null;

    public BrowseController(SBApplicationContext ctx, View view) {
        _ctx = ctx;
        _view = view;
        // Two callbacks share one class. The plain one appends pages through showProductsResult.
        // The one flagged reset sends facet results to resetProductsResult.
        _callback = new ProductBrowseCallback();
        _resetCallback = new ProductBrowseCallback();
        _resetCallback.reset = true;
    }

    /*
     * Sometimes search will like to use the browse controller
     * This will set the query to add the search path
     */
    public void setQuery(String query) {
        _query = query;
    }

    public void browse(String categoryId, int offset, int limit, boolean isHearts) {
        _ctx.getApiClient().productsByCategory(categoryId, offset, limit, isHearts, _callback);
    }

    /**
     * A path takes precedence over a category id. If both are null, no request is made and the
     * view gets no callback.
     */
    public void advancedBrowse(String path, String categoryId, int offset, int limit, boolean isHearts) {
        if (path != null) {
            _ctx.getApiClient().productsByPathWithLimit(path, offset, limit, _callback);
        } else {
            if (categoryId != null) {
                _ctx.getApiClient().productsByCategory(categoryId, offset, limit, isHearts, _callback);
            }
        }
    }

    /**
     * Results always go through the reset callback. repo must be non-null. When a query is set,
     * the path argument is ignored and "/search" is used instead.
     */
    public void facetsBrowse(String path, int offset, int limit, FacetRepository repo) {
        /*
         * Moved slightly off path
         * Searching with refine
         * Search sends the query along with the path
         * If it is a search, then reset the path to "/search"
         */
        if (_query != null) {
            _ctx.getApiClient().productsByPathWithLimitAndFacets("/search", _query, offset, limit, repo, _resetCallback);
        } else {
            _ctx.getApiClient().productsByPathWithLimitAndFacets(path, _query, offset, limit, repo, _resetCallback);
        }

        // The view keeps the repo only while it has a selection. A null repo makes later pages
        // fall back to plain browsing.
        if (!repo.hasSelection()) {
            _view.setFacetRepo(null);
        }
        else {
            _view.setFacetRepo(repo);
        }
    }

    public void getCategoryData(String categoryId) {
        _ctx.getApiClient().categoriesById(categoryId, new CategoryCallback());
    }

    public void addFacetFragment() {

        // Requires that a response has already built the refine fragment. If the fragment manager
        // is null, the flag stays set so the next call retries.
        if (_refineFragment != null && _destroyed) {
                android.app.FragmentManager manager = _view.getMyFragmentManager();
                if (manager != null) {
                    // commitAllowingStateLoss avoids an exception when this runs from a response
                    // callback after the host's state has been saved.
                    manager.beginTransaction().add(R.id.assortment_right_drawer, _refineFragment).commitAllowingStateLoss();
                    _destroyed = false;
                }
        }
    }

    public void removeFacetFragment() {

        if (_refineFragment != null && !_destroyed) {
                android.app.FragmentManager manager = _view.getMyFragmentManager();
                if (manager != null) {
                    // The flag flips before the commit, so a repeated call from onPause does
                    // nothing.
                    _destroyed = true;
                    manager.beginTransaction().remove(_refineFragment).commit();
                }
            }
    }

    public android.view.View.OnClickListener getClearAllListener() {

        // Null until the first successful response builds the refine fragment.
        return (_refineFragment != null)? _refineFragment.getClearListener() : null;
    }

    /*
     * Checks to see if the RefineFragment has been built
     * If it has not, build it
     */
    public void buildRefineFragment(List<Facet> facets, int totalResults) {

        if (_refineFragment == null) {
            _refineFragment = RefineFragment.newInstance(facets, totalResults);

            _refineFragment.setDoneButtonListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    _view.closeDrawer();
                }
            });
            // listener takes a FacetRepository holding
            // the selection of facets
            _refineFragment.setOnFilterChangeListener(new RefineFragment.OnFilterChangeListener() {

                @Override
                public void OnFilterChange(RefineFragment refineDialog,
                        FacetRepository facetRepo) {
                    // The checkmark is toggled before browsing. In BrowseFragment this resets the
                    // offset to 0 and, when nothing is selected, clears the repo. The new first
                    // page is then fetched directly.
                    _view.toggleCheckmark(facetRepo.hasSelection());
                    facetsBrowse(_view.getPath(), 0, _view.getPageSize(), facetRepo);
                }
            });
        }
    }

    /**
     * Only the first returned category is used. An empty list leaves the view unchanged.
     */
    private class CategoryCallback extends DefaultApiResponseCallback<CategoriesResponse> implements ApiClient.Callback<CategoriesResponse> {

        public CategoryCallback() {
            super(_ctx);
        }

        @Override public void onSuccess(CategoriesResponse categoriesResponse) {
            super.onSuccess(categoriesResponse);
            if (categoriesResponse.categories.size() > 0) {
                Category category = categoriesResponse.categories.get(0);

                _view.setCategoryData(category.name, category.id, category.code, category.links.products);
            }
        }
    }

    private class ProductBrowseCallback extends DefaultApiResponseCallback<ProductsBrowseResponse> implements ApiClient.Callback<ProductsBrowseResponse> {

        public boolean reset = false;

        public ProductBrowseCallback() {
            super(_ctx);
        }

        @Override public void onSuccess(ProductsBrowseResponse productsBrowseResponse) {
            // A null response or one without meta is dropped silently, so the view is never called
            // with it.
            if (productsBrowseResponse != null && productsBrowseResponse.meta != null) {
                 // Builds the fragment before setResultCount, because _refineFragment is null
                 // until the first success.
                 buildRefineFragment(productsBrowseResponse.facets, productsBrowseResponse.meta.productsTotalResults);
                _refineFragment.setResultCount(productsBrowseResponse.meta.productsTotalResults);
                if (!reset) {
                    _view.showProductsResult(productsBrowseResponse);
                    // Only non-reset results record the total.
                    _allResults = productsBrowseResponse.meta.productsTotalResults;
                } else {
                    _view.resetProductsResult(productsBrowseResponse);
                }
            }
        }

        @Override public void onFailure(IOException e) {
            super.onFailure(e);
        }
    }
}
