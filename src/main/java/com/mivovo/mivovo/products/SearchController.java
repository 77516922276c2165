/*
 * Drives the search box by throttling suggestion lookups while the user types and by checking a
 * submitted query for a suggestion before running it. updateSearchQuery stores the latest text and
 * keeps at most one message pending on the Handler. When that message fires, handleMessage fetches
 * suggestions for whatever the query is at that moment. SearchSuggestionCallback shows the first
 * suggestion only if the current query still contains its partial query. testSearch asks for
 * results and either hands the first suggestion to the view or posts a search event and lets the
 * view continue.
 */
package com.mivovo.mivovo.products;

import android.os.Handler;
import android.os.Message;

import com.mivovo.mivovo.SBApplicationContext;
import com.mivovo.mivovo.analytics.SBAnalyticsManager;
import com.mivovo.mivovo.components.api.ApiClient;
import com.mivovo.mivovo.components.api.SearchResponse;
import com.mivovo.mivovo.components.api.SearchSuggestionResponse;
import com.mivovo.mivovo.components.api.impl.DefaultApiResponseCallback;
import com.mivovo.mivovo.components.models.SearchSuggestion;

public class SearchController implements Handler.Callback {

    public interface View {
        void continueToSearch();
        void showSearchSuggestion(SearchSuggestion searchSuggestion);
        void showEmptySearchSuggestion();
        void handleSuggestionMessage(SearchSuggestion searchSuggestion);
    }

    /**
     * Delay in milliseconds before a suggestion lookup runs.
     */
    private final static long THROTTLE = 2000L;
    private final static int SEARCH_SUGGESTION_MSG_ID = 1;

    private final SBApplicationContext _ctx;
    private final View _view;

    private final Handler _handler;
    private String _searchQuery;


    public SearchController(SBApplicationContext ctx, View view) {
        _ctx = ctx;
        _view = view;
        _handler = new Handler(this);
        // Starts empty so a message firing before any update sends no request.
        _searchQuery = "";
    }

    public void updateSearchQuery(String searchQuery) {
        _searchQuery = searchQuery;

        // A pending message is left as is, so typing "s", "sh", "sho" within two seconds yields
        // one lookup for "sho".
        if(!_handler.hasMessages(SEARCH_SUGGESTION_MSG_ID)) {
            Message m = _handler.obtainMessage(SEARCH_SUGGESTION_MSG_ID);
            _handler.sendMessageDelayed(m, THROTTLE);
        }
    }

    public void testSearch(String searchQuery, String path) {
        // Offset and limit are 0 since only the suggestion list of the response is used; the path
        // is stored in the callback's query field.
        _ctx.getApiClient().fetchSearchResults(path, 0, 0, new SearchController.SearchCallback(searchQuery, path));
    }

    @Override
    public boolean handleMessage(Message message) {
        // An empty query sends nothing; returning true marks the message handled either way.
        if (!_searchQuery.isEmpty()) {
            _ctx.getApiClient().fetchSearchSuggestions(_searchQuery, new SearchController.SearchSuggestionCallback());
        }
        return true;
    }

    //check to see if the current query matches the suggestion query
    //Handles a case where multiple requests are made and the user sees the wrong suggestion
    private boolean isSimilarTo(String query) {
        // With current text "shoes", a suggestion for "sho" is shown; after the text is cut back
        // to "sh", it is dropped.
        return _searchQuery.contains(query);
    }

    private class SearchCallback extends DefaultApiResponseCallback<SearchResponse> implements ApiClient.Callback<SearchResponse> {

        private String keyword = null;
        private String query = null;

        public SearchCallback(String keyword, String query) {
            super(_ctx);
            this.keyword = keyword;
            this.query = query;
        }

        @Override
        public void onSuccess(SearchResponse searchResponse) {
            super.onSuccess(searchResponse);

            // When a suggestion exists, the view decides what to do and no search event is posted.
            if(searchResponse.searchSuggestions.size() > 0) {
                _view.handleSuggestionMessage(searchResponse.searchSuggestions.get(0));
            } else {
                _ctx.getEventBus().post(SBAnalyticsManager.searchActionEvent(this.keyword, this.query));
                _view.continueToSearch();
            }
        }
    }

    private class SearchSuggestionCallback extends DefaultApiResponseCallback<SearchSuggestionResponse> implements ApiClient.Callback<SearchSuggestionResponse> {

        public SearchSuggestionCallback() {
            super(_ctx);
        }

        @Override
        public void onSuccess(SearchSuggestionResponse searchSuggestionResponse) {

            // An empty list lets the view clear any suggestion already shown.
            if (searchSuggestionResponse.searchSuggestions.isEmpty()) {
                _view.showEmptySearchSuggestion();

            } else {

                //if we get a search query that matches our current query, we show that suggestion.
                final SearchSuggestion suggestion = searchSuggestionResponse.searchSuggestions.get(0);
                if (isSimilarTo(suggestion.partialSearchQuery)) {
                    _view.showSearchSuggestion(suggestion);
                }
            }
        }

    }
}
