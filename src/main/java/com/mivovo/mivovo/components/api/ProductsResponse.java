/*
 * Result of productsById and productsByPath: products plus image schemes, both empty immutable
 * lists by default, with no facets.
 */
package com.mivovo.mivovo.components.api;

import com.mivovo.mivovo.components.models.ImageScheme;
import com.mivovo.mivovo.components.models.Product;

import java.util.Collections;
import java.util.List;

public class ProductsResponse extends ApiResponse {

    public List<Product> products = Collections.emptyList();
    public List<ImageScheme> imageSchemes = Collections.emptyList();
}
