/*
 * Category response; the categories list starts as an empty immutable list.
 */
package com.mivovo.mivovo.components.api;

import com.mivovo.mivovo.components.models.Category;

import java.util.Collections;
import java.util.List;

public class CategoriesResponse extends ApiResponse {

    public List<Category> categories = Collections.emptyList();
}
