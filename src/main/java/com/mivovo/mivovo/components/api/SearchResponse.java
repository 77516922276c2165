/*
 * Full result of fetchSearchResults. Suggestions, products, facets and image schemes each default
 * to an empty immutable list, and query defaults to an empty string, so none of these fields is
 * null after construction.
 */
package com.mivovo.mivovo.components.api;

import com.mivovo.mivovo.components.models.Facet;
import com.mivovo.mivovo.components.models.ImageScheme;
import com.mivovo.mivovo.components.models.Product;
import com.mivovo.mivovo.components.models.SearchSuggestion;

import java.util.Collections;
import java.util.List;

public class SearchResponse extends ApiResponse {

    public List<SearchSuggestion> searchSuggestions = Collections.emptyList();
    public List<Product> products = Collections.emptyList();
    public List<Facet> facets = Collections.emptyList();
    public List<ImageScheme> imageSchemes = Collections.emptyList();
    public String query = "";
}
