/*
 * Holds search suggestions for a partial query: a list that defaults to empty, a single
 * suggestion, and a message.
 */
package com.mivovo.mivovo.components.models;

import java.util.Collections;
import java.util.List;

public class SearchSuggestion {

    public static class Item {
        public String suggestion;
        public String href;
    }

    public List<Item> searchSuggestions = Collections.emptyList();
    public Item searchSuggestion;
    public String partialSearchQuery;
    public String searchSuggestionMessage;

}
