/*
 * Declares the asynchronous operations of the shop API: metadata, currencies, search, product
 * browsing and lookup, reviews, carts, categories, designers, hearts, wishlists, features and
 * promotions. Every method returns void and delivers its outcome through a Callback typed with the
 * matching ApiResponse subclass. Callers therefore act in onSuccess or onFailure instead of
 * reading a return value.
 */
package com.mivovo.mivovo.components.api;

import com.mivovo.mivovo.components.models.CartItems;
import com.mivovo.mivovo.components.models.HeartItems;
import com.mivovo.mivovo.products.facets.FacetRepository;

import java.io.IOException;

public interface ApiClient {

    /**
     * Because T is bounded by ApiResponse, any callback can read the shared code, links, errors
     * and meta fields next to the endpoint-specific ones; failures arrive as an IOException in
     * onFailure.
     */
    interface Callback<T extends ApiResponse> {
        void onSuccess(T response);

        void onFailure(IOException e);
    }

    void metadata(final Callback<ApiResponse> callback);

    /**
     * Uses the same callback type as metadata but also takes an explicit host string.
     */
    void metadataTest(final Callback<ApiResponse> callback, String host);

    void fetchSupportedCurrencies(final Callback<CurrenciesResponse> callback);

    void fetchSearchResults(String query, int offset, int limit, final Callback<SearchResponse> callback);

    void fetchSearchSuggestions(String query, final Callback<SearchSuggestionResponse> callback);

    /**
     * Unlike the path-based browse calls, this takes an isHearts flag; results still arrive as a
     * ProductsBrowseResponse.
     */
    void productsByCategory(String categoryId, int offset, int limit, boolean isHearts, final Callback<ProductsBrowseResponse> callback);

    void productsByPathWithLimit(String path, int offset, int limit, final Callback<ProductsBrowseResponse> callback);

    /**
     * Adds a query string and a FacetRepository to the path, offset and limit taken by
     * productsByPathWithLimit.
     */
    void productsByPathWithLimitAndFacets(String path, String query, int offset, int limit, FacetRepository facetRepository, final Callback<ProductsBrowseResponse> callback);

    /**
     * productsById and productsByPath both take a tag and report a ProductsResponse, which has no
     * facets.
     */
    void productsById(String productId, String tag, final Callback<ProductsResponse> callback);

    void productsByPath(String path, String tag, final Callback<ProductsResponse> callback);

    void productsReviews(String productId, final Callback<ProductReviewsResponse> callback);

    /**
     * cartCreate takes no cart id, while the other cart operations address an existing cart by
     * cartId; all of them report through CartResponse.
     */
    void cartCreate(CartItems cartItems, final Callback<CartResponse> callback);

    void cartById(final String cartId, final Callback<CartResponse> callback);

    void cartItems(String cartId, final Callback<CartResponse> callback);

    void cartItemDelete(String cartId, String cartItemId, final Callback<CartResponse> callback);

    void cartItemUpdateQuantity(String cartId, String cartItemId, int quantity, final Callback<CartResponse> callback);

    void cartItemsAdd(String cartId, CartItems cartItems, final Callback<CartResponse> callback);

    void cartPromotionAdd(String cartId, String promotionCode, final Callback<CartResponse> callback);

    void categories(final Callback<CategoriesResponse> callback);

    void categoriesForPersonalization(final Callback<CategoriesResponse> callback);

    void categoriesById(String id, final Callback<CategoriesResponse> callback);

    void designers(final Callback<DesignersResponse> callback);

    void designerDetail(String id, final Callback<DesignersResponse> callback);

    void designerProducts(String designerId, final Callback<ProductsBrowseResponse> callback);

    void designerAdd(String id, final Callback<DesignersResponse> callback);

    void designerDelete(String id, final Callback<DesignersResponse> callback);

    void heartItemAdd(HeartItems heartItems, final Callback<HeartResponse> callback);

    void heartItemDelete(String heartItemId, final Callback<HeartResponse> callback);

    void wishlists(final Callback<WishlistResponse> callback);

    /**
     * Takes a CartItems value rather than a wishlist-specific type; the result comes back as a
     * WishlistResponse.
     */
    void wishlistItemAdd(CartItems cartItem, final Callback<WishlistResponse> callback);

    void wishlistsItemDelete(String itemId, final Callback<WishlistResponse> callback);

    void wishlistItemMoveToCart(String itemId, final Callback<WishlistResponse> callback);

    void getFeatures(final Callback<FeaturesResponse> callback);

    void promotions(final Callback<PromotionsResponse> callback);
}
