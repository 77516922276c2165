/*
 * Runs the search screen as the view half of a SearchController. Each change to the query field
 * goes to the controller, which answers through showSearchSuggestion or showEmptySearchSuggestion
 * to refill the suggestion list. Pressing search or Enter, or tapping a suggestion, goes through
 * search, which stores the query in _query and asks the controller to test it. The controller then
 * either calls continueToSearch, which posts a SEARCH_RESULTS navigation event carrying _query, or
 * handleSuggestionMessage, which shows a tappable did-you-mean line. The context and controller
 * are set in onAttach, which the fragment lifecycle runs before onCreateView builds the listeners
 * that use them.
 */
package com.mivovo.mivovo.products;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mivovo.mivovo.R;
import com.mivovo.mivovo.SBApplicationContext;
import com.mivovo.mivovo.analytics.SBAnalyticsManager;
import com.mivovo.mivovo.components.models.SearchSuggestion;
import com.mivovo.mivovo.navigation.NavigationEvent;
import com.mivovo.mivovo.view.SBEditText;
import com.mivovo.mivovo.view.SBTextView;

/**
 * The search screen: a query field with suggestions while typing. Submitting a query, or a
 * suggestion, checks it with the server and opens its results (SEARCH_RESULTS).
 */
public class SearchFragment extends Fragment implements SearchController.View {

    private SBApplicationContext _ctx;
    private SearchController _controller;
    private SBEditText _queryField;
    private SBTextView _didYouMean;
    private ArrayAdapter<String> _suggestions;
    /**
     * The query last sent to the server, which continueToSearch opens.
     */
    private String _query;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement SBApplicationContext, or this cast throws
        // ClassCastException.
        _ctx = (SBApplicationContext) activity;
        _controller = new SearchController(_ctx, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_search, container, false);
        _didYouMean = (SBTextView) root.findViewById(R.id.search_did_you_mean);
        _queryField = (SBEditText) root.findViewById(R.id.search_query);
        _queryField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every keystroke, deletions included, so the controller sees each
                // intermediate query; the raw text goes through untrimmed, unlike keyword().
                _controller.updateSearchQuery(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        _queryField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The soft keyboard's search action and a hardware Enter key both submit. For IME
                // actions event can be null, so it is checked before its key code is read.
                // Returning true consumes the action, and false lets other keys through.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    search(keyword());
                    return true;
                }
                return false;
            }
        });

        // Each row uses the cell_option_node layout, and the adapter writes its string into the
        // option_cell text view.
        _suggestions = new ArrayAdapter<>(getActivity(), R.layout.cell_option_node, R.id.option_cell);
        ListView suggestions = (ListView) root.findViewById(R.id.search_suggestions);
        suggestions.setAdapter(_suggestions);
        suggestions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tapped suggestion becomes the query, while the field keeps the typed text,
                // which is still passed to the controller as the keyword.
                search(_suggestions.getItem(position));
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        _ctx.getEventBus().post(SBAnalyticsManager.PAGE_VIEW_SEARCH_EVENT);
        // The keyboard opens on each resume, so the field is ready for typing again when the user
        // comes back from the results.
        _ctx.showKeyboard(_queryField);
    }

    private String keyword() {
        // Trimmed, so a field holding only spaces gives an empty keyword, which search ignores.
        return _queryField.getText().toString().trim();
    }

    private void search(String query) {
        // An empty query sends nothing and leaves _query and the did-you-mean line as they were.
        if (query.length() > 0) {
            _query = query;
            // Hides the did-you-mean line from an earlier query before the new request goes out.
            _didYouMean.setVisibility(View.GONE);
            // The keyword and the query differ only when a suggestion was tapped; for a typed
            // search both are the same trimmed text.
            _controller.testSearch(keyword(), query);
        }
    }

    @Override
    public void continueToSearch() {
        _ctx.closeKeyboard();
        NavigationEvent event = new NavigationEvent(NavigationEvent.PageType.SEARCH_RESULTS);
        event.args.putString(NavigationEvent.ARG_SEARCH_QUERY, _query);
        _ctx.getEventBus().post(event);
    }

    @Override
    public void showSearchSuggestion(SearchSuggestion searchSuggestion) {
        // Replaces the list rather than appending, so it holds only the items from the latest
        // answer.
        _suggestions.clear();
        for (SearchSuggestion.Item item : searchSuggestion.searchSuggestions) {
            _suggestions.add(item.suggestion);
        }
    }

    @Override
    public void showEmptySearchSuggestion() {
        _suggestions.clear();
    }

    /**
     * The server offers another query: "did you mean", which opens its results when tapped.
     */
    @Override
    public void handleSuggestionMessage(final SearchSuggestion searchSuggestion) {
        // Captured now, in a final local, so a later tap reports the keyword that produced this
        // message even if the field has changed since.
        final String keyword = keyword();
        _ctx.getEventBus().post(SBAnalyticsManager.searchNoResultsEvent(keyword));
        // Without a suggestion object, suggestion stays null: a message is still shown, but the
        // tap below then does nothing.
        final String suggestion = searchSuggestion.searchSuggestion != null ? searchSuggestion.searchSuggestion.suggestion : null;
        // The server's message is used when present; otherwise the local did-you-mean string is
        // formatted with the suggestion.
        _didYouMean.setText(searchSuggestion.searchSuggestionMessage != null ? searchSuggestion.searchSuggestionMessage
                : getString(R.string.search_did_you_mean, suggestion));
        _didYouMean.setVisibility(View.VISIBLE);
        _didYouMean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (suggestion != null) {
                    _ctx.getEventBus().post(SBAnalyticsManager.searchSuggestionClickEvent(keyword, suggestion));
                    // testSearch is skipped here: the suggestion opens directly by setting _query
                    // and calling continueToSearch.
                    _query = suggestion;
                    continueToSearch();
                }
            }
        });
    }
}
