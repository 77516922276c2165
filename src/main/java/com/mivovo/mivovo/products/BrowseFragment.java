/*
 * Shows a paged product list for a category, a path or the personal hearts list, using a
 * BrowseController created in onAttach that answers through the View methods below. getProducts
 * sends each new page either to the facet fetch when a filter selection is held in _repo, or to
 * the plain browse otherwise. Plain results arrive in showProductsResult and are appended, while
 * facet results arrive in resetProductsResult and replace the list on the first page. _offset is
 * shared between these paths to skip repeated page requests. The refine drawer is attached on
 * resume and on each plain result, and detached on pause.
 */
package com.mivovo.mivovo.products;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.FragmentManager;
import android.os.Build;

import com.mivovo.mivovo.SBApplicationContext;
import com.mivovo.mivovo.analytics.SBAnalytics;
import com.mivovo.mivovo.analytics.SBAnalyticsManager;
import com.mivovo.mivovo.components.api.ProductsBrowseResponse;
import com.mivovo.mivovo.products.facets.FacetRepository;
import com.mivovo.mivovo.util.FragmentWithTitle;

public class BrowseFragment extends BaseAssortmentFragment implements BrowseController.View, FragmentWithTitle {

    /**
     * Created anew on each attach; it owns the refine drawer fragment and holds a reference back
     * to this view.
     */
    protected BrowseController _controller;
    /**
     * Current facet selection, or null for no filter; the controller sets it to null when a
     * selection is empty, and toggleCheckmark(false) clears it.
     */
    protected FacetRepository _repo;
    private boolean _isHearts = false;
    /**
     * True when the last page held fewer than PAGE_SIZE items, meaning the end of the list was
     * reached.
     */
    private boolean _resultWasSmaller = false;
    /**
     * Ensures the category lookup for a missing path is sent at most once.
     */
    private boolean _pathRequested = false;

    protected String _title;

    private SBApplicationContext _ctx;

    private String _categoryId;
    private String _categoryCode;
    private boolean _isDesigner;
    private boolean _isCategory;

    /**
     * Starts at -1 so the first request for offset 0 is not mistaken for a repeat.
     */
    protected int _offset = -1;
    protected int _limit;

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        _ctx = (SBApplicationContext)activity;
        _controller = new BrowseController(_ctx, this);
        _categoryId = getArguments().getString("category_id", null);
        _title = getArguments().getString("title", null);
        _path = getArguments().getString("path", null);
        _isHearts = getArguments().getBoolean("personal", false);
        // Only the literal category id "designer" marks a designer listing, but any non-null id
        // marks a category.
        _isDesigner = ("designer".equals(_categoryId));
        _isCategory = (_categoryId != null);
        _categoryCode = getArguments().getString("category_code", null);

        // The hearts listing shows no title, which also keeps setCategoryData from posting a
        // category page view for it.
        if (_isHearts) {
            _title = null;
        }
    }

    @Override public void onResume() {
        super.onResume();

        getActivity().setTitle(_title);

        // At most one page-view event is posted, checked in the order designer, hearts, titled
        // category; an untitled category waits for setCategoryData to post its event.
        if (_isDesigner) {
            _ctx.getEventBus().post(SBAnalyticsManager.browsePageViewEvent(SBAnalytics.Page.N_BrowseDesigner, _categoryId, _categoryCode));
        } else if (_isHearts) {
            _ctx.getEventBus().post(SBAnalyticsManager.browsePageViewEvent(SBAnalytics.Page.N_BrowseHearts, null, null));
        } else if (_isCategory && _title != null) {
            _ctx.getEventBus().post(SBAnalyticsManager.browsePageViewEvent(SBAnalytics.Page.N_BrowseCategory, _categoryId, _categoryCode));
        }

        // Restores the refine checkmark for a selection that survived a pause; toggleCheckmark
        // also resets _offset to 0.
        if (_repo != null && _repo.hasSelection()) {
            toggleCheckmark(true);
        }
        // Does nothing until the controller has built the refine fragment from a first result, or
        // while it is already attached.
        _controller.addFacetFragment();
    }

    @Override public void onPause() {
        super.onPause();
        // Detaching here lets the next onResume add it again.
        _controller.removeFacetFragment();
   }

    @Override public void onDestroyView() {
        super.onDestroyView();
    }

    @Override public void setFacetRepo(FacetRepository repo) {
        _repo = repo;
    }

    /********************************************************************\
     * SBFragment
     \********************************************************************/

    @Override
    protected void getProducts(int offset, int limit) {
        // Skips a repeated request for the page already requested, such as a second scroll event
        // at the same offset.
        if (_offset == offset) {
            return;
        }
        _limit = limit;
        _offset = offset;
        // With no path, category data is fetched once; setCategoryData later fills _path, while
        // this request still falls back to the category id.
        if (_path == null && !_pathRequested) {
            _pathRequested = true;
            _controller.getCategoryData(_categoryId);
        }
        // A held selection sends the page through the facet fetch, whose results come back through
        // resetProductsResult instead of showProductsResult.
        if (_repo != null) {
            _controller.facetsBrowse(_path, _offset, limit, _repo);
        }
        else {
            _controller.advancedBrowse(_path, _categoryId, _offset, limit, _isHearts);
        }
    }

    /********************************************************************\
     * BaseAssortmentFragment
     \********************************************************************/

    @Override
    protected boolean isHeartsCategory() {
        return _isHearts;
    }

    /********************************************************************\
     * BrowseController.View
     \********************************************************************/

    @Override public void showProductsResult(ProductsBrowseResponse productsResponse) {
        // A short page marks the end of the list for resetProductsResult.
        _resultWasSmaller = (productsResponse.products.size() < PAGE_SIZE);

        if(productsResponse.meta.productsTotalResults == 0) {
            // The clear-all listener is passed only when a filter selection exists, so an empty
            // result caused by filters can be undone.
            showNoResultsView(true, _repo != null && _repo.hasSelection(), _controller.getClearAllListener());
        } else {
            showNoResultsView(false, false, null);
        }

        super.addProducts(productsResponse.products, productsResponse.imageSchemes);
        // The controller builds the refine fragment just before calling this method, so the first
        // result is where the drawer actually gets attached.
        _controller.addFacetFragment();
    }

    @Override public void resetProductsResult(ProductsBrowseResponse productsResponse) {
        if(productsResponse.meta.productsTotalResults == 0) {
            showNoResultsView(true, _repo != null && _repo.hasSelection(), _controller.getClearAllListener());
        } else {
            showNoResultsView(false, false, null);
        }

        // After a short page, an empty page is a fetch past the end, so the list is left
        // untouched.
        if (_resultWasSmaller && productsResponse.products.isEmpty()) {
            return;
        }
        _resultWasSmaller = (productsResponse.products.size() < PAGE_SIZE);
        // An offset below PAGE_SIZE can only be the first page, so it replaces the list; offset
        // PAGE_SIZE or more appends.
        if (_offset < PAGE_SIZE) {
            super.setProducts(productsResponse.products, productsResponse.imageSchemes);
        } else {
            super.addProducts(productsResponse.products, productsResponse.imageSchemes);
        }
    }

    @Override public void setCategoryData(String title, String categoryId, String categoryCode, String path) {
        // A page view is posted only if the title was null here and the page is no designer or
        // hearts listing, meaning onResume skipped the category event.
        final boolean needAnalytics = (_title == null && !_isDesigner && !_isHearts);
        _title = title;
        _categoryId = categoryId;
        _categoryCode = categoryCode;
        _path = path;

        // The category callback can arrive after the fragment has left its activity.
        if (getActivity() != null) {
            getActivity().setTitle(_title);
        }

        if (needAnalytics) {
            _ctx.getEventBus().post(SBAnalyticsManager.browsePageViewEvent(SBAnalytics.Page.N_BrowseCategory, _categoryId, _categoryCode));
        }

    }

    //for analytics
    public boolean isDesignerView() {
        return _isDesigner;
    }

    @Override public String getTitle() {
        return _title;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public FragmentManager getMyFragmentManager() {

        if (getActivity() == null) {
            return null;
        }
        else {
            // Child fragment managers exist only from API 17, so older devices place the refine
            // drawer in the activity's manager; a detached fragment yields null, which the
            // controller checks.
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1
                    ? getFragmentManager()
                    : getChildFragmentManager();
        }
    }

    @Override public String getPath() {
        return _path;
    }

    @Override
    public int getPageSize() {
        return PAGE_SIZE;
    }

    @Override public void closeDrawer() {
        closeRefine();
    }

    /**
     * Called by the controller right before it requests the first filtered page directly, so
     * setting _offset to 0 makes that result replace the list and a later getProducts(0) count as
     * a repeat.
     */
    @Override public void toggleCheckmark(boolean wantOn) {
        toggleRefineCheckmark(wantOn);
        if (!wantOn) {
            _repo = null;
        }
        _offset = 0;
    }
}
