/*
 * Implements the ApiClient interface over OkHttp 2 as a set of asynchronous REST calls. Each
 * public method builds a URL from the environment through urlFor and builds the request through
 * New Relic's OkHttp instrumentation. It then passes the request to execute, which enqueues it and
 * returns at once. A per-request CallbackAdapter receives the outcome on an OkHttp thread and
 * parses JSON into the requested ApiResponse subtype. It then posts itself to the Handler made in
 * the constructor, where the caller's callback runs. On that thread a response carrying meta
 * rewrites and saves the environment URLs, and a 401 also queues a logout on the main looper.
 */
package com.mivovo.mivovo.components.api.impl;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.newrelic.agent.android.instrumentation.okhttp2.OkHttp2Instrumentation;
import com.mivovo.mivovo.EnvironmentSettings;
import com.mivovo.mivovo.SBApplicationContext;
import com.mivovo.mivovo.components.api.ApiClient;
import com.mivovo.mivovo.components.api.ApiResponse;
import com.mivovo.mivovo.components.api.CartResponse;
import com.mivovo.mivovo.components.api.CategoriesResponse;
import com.mivovo.mivovo.components.api.CurrenciesResponse;
import com.mivovo.mivovo.components.api.DesignersResponse;
import com.mivovo.mivovo.components.api.FeaturesResponse;
import com.mivovo.mivovo.components.api.HeartResponse;
import com.mivovo.mivovo.components.api.ProductReviewsResponse;
import com.mivovo.mivovo.components.api.ProductsBrowseResponse;
import com.mivovo.mivovo.components.api.ProductsResponse;
import com.mivovo.mivovo.components.api.PromotionsResponse;
import com.mivovo.mivovo.components.api.SearchResponse;
import com.mivovo.mivovo.components.api.SearchSuggestionResponse;
import com.mivovo.mivovo.components.api.WishlistResponse;
import com.mivovo.mivovo.components.models.CartItems;
import com.mivovo.mivovo.components.models.HeartItems;
import com.mivovo.mivovo.components.models.WishList;
import com.mivovo.mivovo.components.util.Serializer;
import com.mivovo.mivovo.products.facets.FacetRepository;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultApiClient implements ApiClient {

    /**
     * Content type of every request body this class sends, through createCartRequestBody.
     */
    protected static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json");
    protected static final MediaType MEDIA_TYPE_TEXT = MediaType.parse("text/plain");
    private final String TAG = DefaultApiClient.class.getSimpleName();

    /**
     * Thread on which every CallbackAdapter delivers results; it is fixed when the client is
     * constructed.
     */
    private final Handler _handler;

    /**
     * Shared by all requests: the serializer both writes bodies and reads responses, and _env
     * supplies base URLs and is also rewritten by responses.
     */
    private final Serializer _serializer;
    private final OkHttpClient _http;
    private final SBApplicationContext _ctx;
    private final EnvironmentSettings _env;

    public DefaultApiClient(SBApplicationContext ctx,
                            OkHttpClient http,
                            Serializer serializer,
                            EnvironmentSettings environment) {

        this._ctx           = ctx;
        this._http          = http;
        this._serializer    = serializer;
        // The no-argument Handler binds to the constructing thread's Looper. CallbackAdapter.run
        // asserts it is on the main thread, so this client must be constructed on the main thread,
        // or every delivery throws IllegalStateException.
        this._handler       = new Handler();
        this._env           = environment;
    }

    /**
     * Returns a fresh builder per call, so callers can append encoded path segments and query
     * parameters without affecting other requests.
     */
    private Uri.Builder urlFor(String path) {
        return _env.resolveApiUrl(path);
    }

    /**
     * A new CallbackAdapter is made for each request because the adapter holds that request's
     * result and error. Network and parse errors never surface here; they reach the callback later
     * through the adapter.
     */
    private <T extends ApiResponse> void execute(Request request, Callback<T> callback, Class<T> type) {
        Log.v(TAG, request.toString());
        CallbackAdapter<T> responseHandler = new CallbackAdapter<>(callback, type);
        Log.d(TAG, "Queueing request: " + request);
        // Each request is built, and each call made, through New Relic's OkHttp instrumentation.
        Call call = OkHttp2Instrumentation.newCall(_http, request);
        call.enqueue(responseHandler);
    }

    /**
     * Rejects any response whose Content-Type subtype is not json, ignoring case. For example,
     * "application/json; charset=utf-8" passes, while "text/html" fails. A missing header passes
     * "" to MediaType.parse, which gives null and also fails. The HTTP status is not checked, so a
     * JSON error body parses like a success, with only code telling the two apart.
     */
    private <T extends ApiResponse> T parseResponseData(Response response, Class<T> type)
            throws IOException {

        long start = System.currentTimeMillis();

        String contentType = response.header("Content-Type", "");
        MediaType mimeType = MediaType.parse(contentType);
        if (mimeType == null || !mimeType.subtype().equalsIgnoreCase("json")) {
            throw new IOException("invalid_content_type: " + mimeType + " is not json");
        }

        try {

            // The body is streamed as characters straight into the serializer rather than first
            // read into a String.
            ResponseBody responseBody = response.body();
            Reader reader = responseBody.charStream();

            T data      = _serializer.inflate(type, reader);

            // An empty body still yields a response object
            if (data == null) {
                data = _serializer.inflate(type, "{}");
            }

            // Copies the HTTP status onto the parsed object, because a 404 or 500 with a JSON body
            // still reaches onSuccess.
            data.code = response.code();

            long jsonTime = System.currentTimeMillis() - start;
            Log.d(TAG, "JSON Parse time: " + jsonTime + "ms");

            return data;
        }
        catch (Exception ex) {
            // Every failure here, including runtime errors from the serializer, becomes an
            // IOException. onResponse then catches it and delivers it to the caller as onFailure.
            String message = "Exception encountered while trying to read data from connection ";
            Log.d(TAG, message, ex);
            throw new IOException(message, ex);
        }
    }

    @Override
    public void metadataTest(Callback<ApiResponse> callback, String url) {
        Request.Builder req = new Request.Builder()
                             .get()
                             .url(url);
        Request request = OkHttp2Instrumentation.build(req);

        try {
            execute(request, callback, ApiResponse.class);
        }
        catch (Exception ex){
            callback.onFailure(new IOException());
        }
    }

    @Override
    public void metadata(Callback<ApiResponse> callback) {

        String                  url         = urlFor("/").toString();
        Request.Builder         req         = new Request.Builder()
                                                         .get()
                                                         .url(url);
        execute(OkHttp2Instrumentation.build(req), callback, ApiResponse.class);
    }

    @Override
    public void promotions(Callback<PromotionsResponse> callback) {

        String                  url         = urlFor("/promotions").toString();
        Request.Builder         req         = new Request.Builder()
                                                        .get()
                                                        .url(url);
        execute(OkHttp2Instrumentation.build(req), callback, PromotionsResponse.class);
    }

    @Override
    public void categories(Callback<CategoriesResponse> callback) {

        String                      url         = urlFor("/categories").toString();
        Request.Builder             req         = new Request.Builder()
                                                            .get()
                                                            .url(url);

        execute(OkHttp2Instrumentation.build(req), callback, CategoriesResponse.class);
    }

    @Override
    public void categoriesById(String categoryId, Callback<CategoriesResponse> callback) {

        String url = urlFor("/categories").appendPath(categoryId).toString();
        Request.Builder             req         = new Request.Builder()
                                                            .get()
                                                            .url(url);

        execute(OkHttp2Instrumentation.build(req), callback, CategoriesResponse.class);
    }

    @Override
    public void categoriesForPersonalization(Callback<CategoriesResponse> callback) {

        String url = urlFor("/personalization/categories").toString();
        Request.Builder         req         = new Request.Builder()
                                                        .get()
                                                        .url(url);

        execute(OkHttp2Instrumentation.build(req), callback, CategoriesResponse.class);
    }

    @Override
    public void productsByPath(String href, String tag, Callback<ProductsResponse> callback) {

        String                      url         = urlFor(href).toString();
        Request.Builder             req         = new Request.Builder()
                                                            .get()
                                                            .url(url);
        Request request   = OkHttp2Instrumentation.build(req);

        // OkHttp requests are immutable, so adding the header means deriving a new builder and
        // building a second request.
        if (tag != null) {
            Request.Builder             reqTag      = request.newBuilder().addHeader("Satsuma-P13n-Ref-Tag", tag);
            request  = OkHttp2Instrumentation.build(reqTag);
        }

        execute( request, callback, ProductsResponse.class);
    }

    @Override
    public void productsById(String productId, String tag, Callback<ProductsResponse> callback) {


        String url  = urlFor("/products").appendPath(productId).toString();
        Request.Builder req = new Request.Builder()
                .get()
                .url(url);
        Request request   = OkHttp2Instrumentation.build(req);

        if (tag != null) {
            Request.Builder reqTag      = request.newBuilder().addHeader("Satsuma-P13n-Ref-Tag", tag);
            request = OkHttp2Instrumentation.build(reqTag);
        }
        execute(request, callback, ProductsResponse.class);

    }

    @Override
    public void productsByCategory(String categoryId, int offset, int limit, boolean isHearts, Callback<ProductsBrowseResponse> callback) {

        String                      url         = urlFor("/categories")
                .appendPath(categoryId)
                .appendPath("products")
                .appendQueryParameter("hearts", Boolean.toString(isHearts))
                .appendQueryParameter("offset", Integer.toString(offset, 10))
                .appendQueryParameter("limit", Integer.toString(limit, 10))
                .toString();
        Request.Builder             req         = new Request.Builder()
                .get()
                .url(url);
        execute(OkHttp2Instrumentation.build(req), callback, ProductsBrowseResponse.class);
    }

    @Override
    public void productsByPathWithLimit(String path, int offset, int limit, Callback<ProductsBrowseResponse> callback) {

        boolean isHearts = false;
        if(path.contains("?hearts=true")) {
            path = path.replace("?hearts=true", "");
            isHearts = true;
        }
        String                      url         = urlFor(path)
                .appendQueryParameter("offset", Integer.toString(offset, 10))
                .appendQueryParameter("limit", Integer.toString(limit, 10))
                .appendQueryParameter("hearts", Boolean.toString(isHearts))
                .toString();
        Request.Builder             req         = new Request.Builder()
                .get()
                .url(url);
        execute(OkHttp2Instrumentation.build(req), callback, ProductsBrowseResponse.class);
    }


    @Override
    public void productsByPathWithLimitAndFacets(String path, String query, int offset, int limit, FacetRepository facetRepository, Callback<ProductsBrowseResponse> callback) {

        boolean isHearts = false;
        if(path.contains("?hearts=true")) {
            path = path.replace("?hearts=true", "");
            isHearts = true;
        }


        // The facet path is read before the URL is built, because it decides whether hearts is
        // sent.
        String productPath = facetRepository.getProductsPath("");

        Uri.Builder baseUrl = urlFor(path)
                .appendQueryParameter("offset", Integer.toString(offset, 10))
                .appendQueryParameter("limit", Integer.toString(limit, 10));

        // The q parameter is added only for a non-null query; an empty string is still sent as
        // "q=".
        if(query != null) {
            baseUrl.appendQueryParameter("q", query);
        }
        if(!productPath.contains("sort=") || isHearts)
            baseUrl.appendQueryParameter("hearts", Boolean.toString(isHearts));  // hearts=false is left out when a sort is set

        // String.replace inserts productPath before every "?" in the finished URL. The appended
        // offset and limit guarantee at least one "?". With productPath P,
        // .../products?offset=0&limit=20 becomes .../productsP?offset=0&limit=20.
        String url = baseUrl.toString()
                .replace("?", productPath + "?");

        Request.Builder             req         = new Request.Builder()
                .get()
                .url(url);
        execute(OkHttp2Instrumentation.build(req), callback, ProductsBrowseResponse.class);
    }





    @Override
    public void productsReviews(String productId, Callback<ProductReviewsResponse> callback) {

        String url = urlFor("/products").appendPath(productId).appendPath("reviews").toString();
        Request.Builder         req         = new Request.Builder()
                                                        .get()
                                                        .url(url);
        execute(OkHttp2Instrumentation.build(req), callback, ProductReviewsResponse.class);
    }

    @Override
    public void cartCreate(CartItems items, Callback<CartResponse> callback) {

        String url = urlFor("/personalization/carts").appendQueryParameter("resultType", "FULL_CART").toString();
        Request.Builder         req             = new Request.Builder()
                                                            .post(createCartRequestBody(items))
                                                            .url(url);

        execute(OkHttp2Instrumentation.build(req), callback, CartResponse.class);
    }

    @Override
    public void cartById(String cartId, Callback<CartResponse> callback) {

        String url = urlFor("/personalization/carts").appendPath(cartId).toString();
        Request.Builder         req         = new Request.Builder()
                                                        .get()
                                                        .url(url);
        execute(OkHttp2Instrumentation.build(req), callback, CartResponse.class);
    }

    @Override
    public void cartItems(String cartId, Callback<CartResponse> callback) {

        String url = urlFor("/personalization/carts").appendPath(cartId).appendPath("items").toString();
        Request.Builder          req = new Request.Builder()
                                                  .get()
                                                  .url(url);
        execute(OkHttp2Instrumentation.build(req), callback, CartResponse.class);
    }

    @Override
    public void cartItemsAdd(String cartId, CartItems items, Callback<CartResponse> callback) {

        String url = urlFor("/personalization/carts").appendPath(cartId).appendPath("items")
                .appendQueryParameter("resultType", "FULL_CART").toString();
        Request.Builder          req = new Request.Builder()
                                                   .post(createCartRequestBody(items))
                                                   .url(url);
        execute(OkHttp2Instrumentation.build(req), callback, CartResponse.class);
    }

    @Override
    public void cartItemDelete(String cartId, String itemId, Callback<CartResponse> callback) {

        String url = urlFor("/personalization/carts").appendPath(cartId).appendPath("items").appendPath(itemId).toString();
        Request.Builder          req = new Request.Builder()
                                                   .delete()
                                                   .url(url);
        execute(OkHttp2Instrumentation.build(req), callback, CartResponse.class);
    }

    @Override
    public void cartItemUpdateQuantity(String cartId, String itemId, int quantity, Callback<CartResponse> callback) {

        String url = urlFor(itemId).toString();
        Map<String, Integer> quantityInfo = new HashMap<>();
        quantityInfo.put("quantity", quantity);

        Request.Builder req = new Request.Builder()
                                                   .put(createCartRequestBody(quantityInfo))
                                                   .url(url);

        execute(OkHttp2Instrumentation.build(req), callback, CartResponse.class);
    }

    @Override
    public void cartPromotionAdd(String cartId, String promotionCode, Callback<CartResponse> callback) {

        String url = urlFor("/personalization/carts").appendPath(cartId).appendPath("promotion").toString();

        Map<String, List<String> > promoCodeInfo = new HashMap<>();
        List<String> promoCodes = new ArrayList<>();
        promoCodes.add(promotionCode);
        promoCodeInfo.put("promotionCode", promoCodes);

        Request.Builder          req = new Request.Builder()
                                                  .put(createCartRequestBody(promoCodeInfo))
                                                  .url(url);
        execute(OkHttp2Instrumentation.build(req), callback, CartResponse.class);
    }

    @Override
    public void heartItemAdd(HeartItems items, Callback<HeartResponse> callback) {

        String url = urlFor("/personalization/hearts").toString();
        Request.Builder          req = new Request.Builder()
                                                   .put(createCartRequestBody(items))
                                                   .url(url);
        execute(OkHttp2Instrumentation.build(req), callback, HeartResponse.class);
    }

    @Override
    public void heartItemDelete(String heartItemSysId, Callback<HeartResponse> callback) {

        String url = urlFor("/personalization/hearts").appendPath(heartItemSysId).toString();
        Request.Builder          req = new Request.Builder()
                                                   .delete()
                                                   .url(url);
        execute(OkHttp2Instrumentation.build(req), callback, HeartResponse.class);
    }

    @Override
    public void wishlists(Callback<WishlistResponse> callback) {

        String url = urlFor("/personalization/wishlists").toString();
        Request.Builder          req = new Request.Builder()
                                                   .get()
                                                   .url(url);

        execute(OkHttp2Instrumentation.build(req), callback, WishlistResponse.class);
    }

    @Override
    public void wishlistItemAdd(CartItems items, Callback<WishlistResponse> callback) {

        String url = urlFor("/personalization/wishlists/items").toString();
        Request.Builder          req = new Request.Builder()
                                                   .put(createCartRequestBody(items))
                                                   .url(url);
        execute(OkHttp2Instrumentation.build(req),
                callback, WishlistResponse.class);
    }

    @Override
    public void wishlistsItemDelete(String itemId, Callback<WishlistResponse> callback) {
        String url = urlFor("/personalization/wishlists/items").appendPath(itemId).toString();
        Request.Builder          req = new Request.Builder()
                                                   .delete()
                                                   .url(url);
        execute(OkHttp2Instrumentation.build(req), callback, WishlistResponse.class);
    }

    @Override
    public void wishlistItemMoveToCart(String itemId, Callback<WishlistResponse> callback) {

        RequestBody     requestBody  = createCartRequestBody( WishList.getWishlistLineId(itemId));
        String          url          = urlFor("/personalization/wishlists/items/transfer").toString();
        Request.Builder req          = new Request.Builder()
                                             .post(requestBody)
                                             .url(url);

        execute(OkHttp2Instrumentation.build(req),
                                                  callback, WishlistResponse.class);
    }


    @Override
    public void designers(Callback<DesignersResponse> callback) {

        String                      url         = urlFor("/designers").toString();
        Request.Builder          req = new Request.Builder()
                                                   .get()
                                                   .url(url);

        execute(OkHttp2Instrumentation.build(req), callback, DesignersResponse.class);
    }

    @Override
    public void designerDetail(String code, Callback<DesignersResponse> callback) {

        String                      url         = urlFor("/designers")
                                                        .appendPath(code).appendPath("products").toString();
        Request.Builder             req         = new Request.Builder()
                                                        .get()
                                                        .url(url);

        execute(OkHttp2Instrumentation.build(req), callback, DesignersResponse.class);
    }

    @Override
    public void designerProducts(String code, Callback<ProductsBrowseResponse> callback) {

        String                      url         = urlFor("/categories")
                                                        .appendPath(code)
                                                        .appendPath("products").toString();
        Request.Builder             req         = new Request.Builder()
                                                        .get()
                                                        .url(url);

        execute(OkHttp2Instrumentation.build(req), callback, ProductsBrowseResponse.class);
    }

    @Override
    public void designerAdd(String designerCode, Callback<DesignersResponse> callback) {

        Map<String, List<String>> designerId = new HashMap<>();
        List<String> designers = new ArrayList<>();
        designers.add(designerCode);
        designerId.put("designers", designers);

        String url = urlFor("/personalization/designers").toString();

        Request.Builder req = new Request.Builder()
                .put(createCartRequestBody(designerId))
                .url(url);

        execute(OkHttp2Instrumentation.build(req), callback, DesignersResponse.class);

    }

    @Override
    public void designerDelete(String designerCode, Callback<DesignersResponse> callback) {
        String url = urlFor("/personalization/designers").appendPath(designerCode).toString();

        Request.Builder req = new Request.Builder()
                .delete()
                .url(url);

        execute(OkHttp2Instrumentation.build(req), callback, DesignersResponse.class);
    }

    @Override
    public void fetchSearchSuggestions(String partialSearchQuery, Callback<SearchSuggestionResponse> callback) {

        String                      url         = urlFor("/search/suggestion")
                                                        .appendQueryParameter("q", partialSearchQuery).toString();
        Request.Builder             req         = new Request.Builder()
                                                        .get()
                                                        .url(url);
        execute(OkHttp2Instrumentation.build(req), callback, SearchSuggestionResponse.class);
    }

    @Override
    public void fetchSearchResults(String searchTerm, int offset, int limit, Callback<SearchResponse> callback) {

        String                      url         = urlFor("/search")
                                                            .appendQueryParameter("q", searchTerm)
                                                            .appendQueryParameter("offset", Integer.toString(offset, 10))
                                                            .appendQueryParameter("limit", Integer.toString(limit, 10))
                                                            .toString();
        Request.Builder             req         = new Request.Builder()
                                                            .get()
                                                            .url(url);
        execute(OkHttp2Instrumentation.build(req), callback, SearchResponse.class);
    }

    @Override
    public void fetchSupportedCurrencies(Callback<CurrenciesResponse> callback) {

        String                      url         = urlFor("/personalization/settings/supportedCurrencies").toString();
        Request.Builder             req         = new Request.Builder()
                                                            .get()
                                                            .url(url);
        execute(OkHttp2Instrumentation.build(req), callback, CurrenciesResponse.class);
    }

    @Override
    public void getFeatures(Callback<FeaturesResponse> callback) {
        String                      url         = urlFor("/features").toString();
        Request.Builder             req         = new Request.Builder()
                                                            .get()
                                                            .url(url);
        execute(OkHttp2Instrumentation.build(req), callback,FeaturesResponse.class);

    }

    /**
     * Used for every request body in this class (carts, hearts, wishlists, designers, promotions,
     * quantities), not only for cart items. The serializer's string output is sent as
     * application/json.
     */
    private RequestBody createCartRequestBody(Object items) {
        String cartItemData = _serializer.deflate(items);
        return RequestBody.create(MEDIA_TYPE_JSON, cartItemData);
    }


    /**
     * Bridges one OkHttp call to one ApiClient.Callback. OkHttp calls onFailure or onResponse on
     * its worker thread, which records the outcome and posts this adapter to _handler. run then
     * delivers the outcome on the handler thread.
     */
    private class CallbackAdapter<T extends ApiResponse> implements com.squareup.okhttp.Callback, Runnable {

        /**
         * Exactly one of these is set before dispatch: _error after a network or parse failure,
         * otherwise _result. run chooses the branch by _error alone.
         */
        private T _result   = null;
        private IOException _error  = null;

        private final ApiClient.Callback<T> _callback;
        private final Class<T> _type;

        public CallbackAdapter(Callback<T> callback, Class<T> type) {
            this._callback = callback;
            this._type = type;
        }

        @Override
        public void onFailure(Request request, IOException e) {
            this._error  = e;

            Log.e(TAG, "Failed request:" + request.url());
            this.dispatch();
        }

        @Override
        public void onResponse(Response response) throws IOException {
            // Expired auth token
            if(response.code() == 401) {
                Log.i(TAG, "Unauthorized - logging out");
                Handler uiHandler = new Handler(Looper.getMainLooper());
                Runnable loggingOutRunnable = new Runnable() {
                    @Override
                    public void run() {
                        _ctx.getLoginManager().logout();
                    }
                };
                uiHandler.post(loggingOutRunnable);
            }

            try {
                // Parsing runs here, on the OkHttp thread, so the JSON work stays off the thread
                // that runs callbacks.
                this._result = parseResponseData(response, _type);
            } catch (IOException e) {
                // A body that can't be read reaches the caller as a failure
                this._error = e;
            }
            this.dispatch();
        }


        /**
         * Posts this adapter to the handler so that run, and with it the caller's callback,
         * executes on the handler's thread.
         */
        private void dispatch() {
            _handler.post(this);
        }

        @Override
        public void run() {
            assertMainThread();
            if (_error == null) {
                updateRegionalizedMetadata(_result);
                _callback.onSuccess(_result);
            }
            else {
                _callback.onFailure(_error);
            }
        }

        /**
         * Throws on any thread other than the main one, which happens when the client was built
         * off the main thread.
         */
        private void assertMainThread() {
            if (Looper.getMainLooper().getThread() != Thread.currentThread()){
                throw new IllegalStateException("Current thread is not the Main thread");
            }
        }

        /**
         * Applies only when the response carries meta. The four URLs are copied as given, through
         * chained setters on the settings object, and then save is called. A later urlFor resolves
         * through the updated settings.
         */
        private void updateRegionalizedMetadata(T result) {
            if (result.meta != null) {
                _env.setApiUrl(result.meta.apiURI)
                    .setAppUrl(result.meta.websiteURI)
                    .setCdnUrl(result.meta.cdnPath)
                    .setWebUrl(result.meta.websiteWWW)
                    .save();
            }
        }
    }

}
