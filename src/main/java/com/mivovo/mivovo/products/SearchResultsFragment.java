/*
 * Shows search results using BrowseFragment's list, title and refine drawer. Plain pages come from
 * a SearchResultsController, but once a facet selection exists pages go through BrowseController's
 * facet fetch on "/search", whose replies return through resetProductsResult.
 */
package com.mivovo.mivovo.products;

import android.app.Activity;

import com.mivovo.mivovo.SBApplicationContext;
import com.mivovo.mivovo.analytics.SBAnalyticsManager;
import com.mivovo.mivovo.components.api.SearchResponse;

public class SearchResultsFragment extends BrowseFragment implements SearchResultsController.View {

    private SBApplicationContext _ctx;
    private SearchResultsController _searchController;
    private String _query;

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        _ctx = (SBApplicationContext) activity;
        _searchController = new SearchResultsController(_ctx, this);
        // A missing argument falls back to the literal "default_query", which also becomes the
        // title.
        _query = getArguments().getString("search_query", "default_query");
        _title = _query;

        //.setQuery() for our BrowseController() so that it may use the right path "/search"
        _controller.setQuery(_query);
    }

    @Override public void onResume() {
        // The parent also re-adds the refine drawer and may post its own browse event before the
        // search page view.
        super.onResume();
        _ctx.getEventBus().post(SBAnalyticsManager.searchPageViewEvent(_query));
    }

    @Override
    protected void getProducts(int offset, int limit) {
        // Same repeated-offset guard as the parent, but with no category lookup.
        if (_offset == offset) {
            return;
        }
        _limit = limit;
        _offset = offset;
        if (_repo != null) {
            //if we are searching with refine, use the browseController
            _controller.facetsBrowse("/search", _offset, limit, _repo);
        }
        else {
            // The query string is sent as the search path.
            _searchController.search(_query, _offset, limit);
        }
    }

    @Override
    protected boolean isHeartsCategory() {
        return false;
    }

    @Override
    public void showSearchResult(SearchResponse searchResponse) {

        // Unlike the parent, no clear-all option is offered here.
        showNoResultsView(searchResponse.meta.productsTotalResults == 0, false, null);
        super.addProducts(searchResponse.products, searchResponse.imageSchemes);
        // The controller keeps an existing refine fragment, so only the first result builds it;
        // adding it is skipped if it is already attached.
        _controller.buildRefineFragment(searchResponse.facets, searchResponse.meta.productsTotalResults);
        _controller.addFacetFragment();
    }
}
