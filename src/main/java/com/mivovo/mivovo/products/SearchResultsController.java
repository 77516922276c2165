/*
 * Fetches a page of search results and hands each valid response to its view, with one shared
 * callback serving every request.
 */
package com.mivovo.mivovo.products;

import com.mivovo.mivovo.SBApplicationContext;
import com.mivovo.mivovo.components.api.ApiClient;
import com.mivovo.mivovo.components.api.SearchResponse;
import com.mivovo.mivovo.components.api.impl.DefaultApiResponseCallback;

public class SearchResultsController {

    public interface View {
        void showSearchResult(SearchResponse searchResponse);
    }

    private final SBApplicationContext _ctx;
    private final View _view;
    private final Callback _callback;

    public SearchResultsController(SBApplicationContext ctx, View view) {
        _ctx = ctx;
        _view = view;
        _callback = new Callback();
    }

    /**
     * The first argument is used as the search path; SearchResultsFragment passes its query string
     * here.
     */
    public void search(String path, int offset, int limit) {
        _ctx.getApiClient().fetchSearchResults(path, offset, limit, _callback);
    }

    private class Callback extends DefaultApiResponseCallback<SearchResponse> implements ApiClient.Callback<SearchResponse> {

        public Callback() {
            super(_ctx);
        }

        @Override public void onSuccess(SearchResponse searchResponse) {
            // A null response or one lacking meta is dropped without reaching the base handler or
            // the view, which reads meta.productsTotalResults.
            if (searchResponse != null && searchResponse.meta != null) {
                super.onSuccess(searchResponse);
                _view.showSearchResult(searchResponse);
            }
        }
    }

}
