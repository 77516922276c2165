/*
 * Review list returned by productsReviews; reviews defaults to an empty immutable list.
 */
package com.mivovo.mivovo.components.api;

import com.mivovo.mivovo.components.models.ProductReview;

import java.util.Collections;
import java.util.List;

public class ProductReviewsResponse extends ApiResponse {

    public List<ProductReview> reviews = Collections.emptyList();
}
