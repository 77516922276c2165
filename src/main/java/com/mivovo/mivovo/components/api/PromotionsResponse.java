package com.mivovo.mivovo.components.api;

import com.mivovo.mivovo.components.models.Promotion;

import java.util.Collections;
import java.util.List;

public class PromotionsResponse extends ApiResponse {

    /**
     * Empty by default, never null unless a value replaces it.
     */
    public List<Promotion> promotions = Collections.emptyList();
}
