/*
 * Lighter response for fetchSearchSuggestions carrying only suggestions, without the products or
 * facets of SearchResponse.
 */
package com.mivovo.mivovo.components.api;

import com.mivovo.mivovo.components.models.SearchSuggestion;

import java.util.Collections;
import java.util.List;

public class SearchSuggestionResponse extends ApiResponse {

    public List<SearchSuggestion> searchSuggestions = Collections.emptyList();
}
