/*
 * Browse result used by the category, path and designer listings. The products, facets and
 * imageSchemes lists start as empty immutable lists, and category_id starts as an empty string
 * rather than null.
 */
package com.mivovo.mivovo.components.api;

import com.mivovo.mivovo.components.models.Facet;
import com.mivovo.mivovo.components.models.ImageScheme;
import com.mivovo.mivovo.components.models.Product;

import java.util.Collections;
import java.util.List;

public class ProductsBrowseResponse extends ApiResponse {

    public List<Product> products = Collections.emptyList();
    public List<Facet> facets = Collections.emptyList();
    public List<ImageScheme> imageSchemes = Collections.emptyList();
    public String category_id = "";
}
