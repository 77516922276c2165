/*
 * Turns URLs into NavigationEvents, returning null when a URL has no route. navigationEventForUrl
 * accepts only the mivovo scheme, while navigationEventForUrlWithHttp routes any scheme.
 * handleMivovoUrl chooses an event from the URL's host name. For the email and click-tracking
 * hosts it first resolves the redirect target with a blocking HEAD request, maps known shop paths
 * to mivovo routes, and sends other targets to an in-app browser event. Because of that network
 * call, the public methods must run off the main thread.
 */
package com.mivovo.mivovo.routing;

import android.net.Uri;
import android.util.Log;

import com.mivovo.mivovo.R;
import com.mivovo.mivovo.SBApplicationContext;
import com.mivovo.mivovo.analytics.SBAnalyticsManager;
import com.mivovo.mivovo.navigation.NavigationEvent;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MivovoURLRoutingStrategy {
    // Expected Path Components
    private static final String AllDesigners = "designers";
    private static final String Browse = "brw";
    private static final String Cart = "carts";
    private static final String CIPage = "pages";
    private static final String CustomerServiceEmail = "cse";
    private static final String FeaturedDesigners = "topdesigners";
    private static final String Home = "home";
    private static final String LookbooksHome = "lookbooks";
    private static final String MyDesigners = "mydesigners";
    private static final String MyHearts = "myhearts";
    private static final String MyWishlist = "wishlist";
    private static final String ProductDetail = "prd";
    private static final String Search = "search";
    private static final String Settings = "settings";

    /**
     * Used with matches(), so the whole path must be "/actions/designerindex" followed only by
     * zero or more slashes.
     */
    private static final Pattern AllDesignersPathPattern = Pattern.compile("/actions/designerindex/*");
    /**
     * Used with find(); group 1 is the run of digits right after a slash and before "htm", so
     * "/dresses/br/v=1/2345.htm" yields "2345".
     */
    private static final Pattern BrowsePathPattern       = Pattern.compile(".*/br/.*/([0-9]+).htm");
    private static final Pattern CIPagePathPattern       = Pattern.compile("/ci/*");
    private static final Pattern ProductDetailPathPattern= Pattern.compile(".*/vp/.*/([0-9]+).htm");
    private static final String CartPath = "/actions/viewShoppingCartPageAction.action";
    private static final String FreeShippingPath = "/ci/3/lp/shipping-3day.html";
    private static final String LookbooksHomePath = "/ci/4/lb/latest-lookbooks.html";
    private static final String MyDesignersPath = "/actions/viewMyDesigners.action";
    private static final String ManageDesignersPath = "/actions/designers/manageDesigners.action";
    private static final String MyHeartsPath = "/actions/hearts/viewHeartedProducts.action";
    private static final String MyWishlistPath = "/actions/wishlist/wishlistHome.action";

    // Route Prefixes
    private static final String AllDesignersRoute = "mivovo://designers";
    private static final String BrowseRoute       = "mivovo://brw/categories/%s/products";
    private static final String CIPageRoute       = "mivovo://pages%s";
    private static final String CartRoute         = "mivovo://carts";
    private static final String ProductDetailRoute= "mivovo://prd/products/%s";
    private static final String SearchRoute       = "mivovo://search/%s";
    private static final String FreeShippingRoute = "mivovo://pages/ci/aboutMivoVo/customer-service-mobile.html#shipping";
    private static final String LookbooksHomeRoute= "mivovo://lookbooks";
    private static final String MyDesignersRoute = "mivovo://mydesigners";
    private static final String MyHeartsRoute     = "mivovo://myhearts";
    private static final String MyWishlistRoute     = "mivovo://wishlist";


    /**
     * Links on these hosts are resolved through their redirect before routing.
     */
    private static final List<String> supportedUrls = Arrays.asList("e.mivovo.com",
                                                                    "click.mivovo-mail.com");

    /**
     * One client is shared by all redirect lookups; getRedirectURI turns off redirect following on
     * it.
     */
    private final OkHttpClient client;
    private final String TAG = MivovoURLRoutingStrategy.class.getSimpleName();

    public MivovoURLRoutingStrategy() {
        client = new OkHttpClient();
    }


    /**
     * Only the mivovo scheme is routed; any other scheme returns null.
     */
    public NavigationEvent navigationEventForUrl(Uri url, SBApplicationContext ctx) {
        String scheme = url.getScheme();

        if (scheme.equals("mivovo")) {
            return handleMivovoUrl(url, ctx);
        }

        return null;
    }

    /**
     * Any scheme is passed on; an http link with no route host ends in the final "ci/" branch of
     * handleMivovoUrl or yields null.
     */
    public NavigationEvent navigationEventForUrlWithHttp(Uri url, SBApplicationContext ctx) {
        return handleMivovoUrl(url, ctx);
    }


    /* Mivovo url handling */

    private NavigationEvent handleMivovoUrl(Uri url, SBApplicationContext ctx) {
        NavigationEvent ne = null;

        Uri mivovoUri = url;
        String mivovoHost = mivovoUri.getHost();
        if (supportedUrls.contains(mivovoHost)) {
            mivovoUri = this.handleMivovoEmailUrl(url,ctx);
            // Null here means the redirect lookup failed or the shop path matched no known route.
            if (mivovoUri == null) {
                return ne;
            }
            // A redirect target outside the shop keeps its web scheme and opens as a browser event
            // with the full URL.
            if (!mivovoUri.getScheme().equals("mivovo")){
                return createBrowserEvent(mivovoUri);
            }
            mivovoHost = mivovoUri.getHost();
        }
        // A link without a host, such as a mail link, has no route
        if (mivovoHost == null) {
            return ne;
        }

        // Mivovo Paths
        if (mivovoHost.equals(AllDesigners)) {
            ne = createAllDesignersEvent();
        } else if (mivovoHost.equals(Browse)) {
            ne = createBrowseEvent(mivovoUri);
        } else if (mivovoHost.equals(Cart)) {
            ne = createCartEvent();
        } else if (mivovoHost.equals(CIPage)) {
            ne = createPagesEvent(mivovoUri);
        } else if (mivovoHost.equals(FeaturedDesigners)) {
            ne = createFeaturedDesignersEvent();
        } else if (mivovoHost.equals(Home)) {
            ne = createHomeEvent();
        } else if (mivovoHost.equals(LookbooksHome)) {
            ne = createLookbooksEvent();
        } else if (mivovoHost.equals(MyDesigners)) {
            ne = createMyDesignersEvent();
        } else if (mivovoHost.equals(MyHearts)) {
            ne = createMyHeartsEvent();
        } else if (mivovoHost.equals(MyWishlist)) {
            ne = createMyWishlistEvent();
        } else if (mivovoHost.equals(ProductDetail)) {
            ne = createProductDetailEvent(mivovoUri);
        } else if (mivovoHost.equals(Settings)) {
            ne = createSettingsEvent();
        } else if (mivovoHost.equals(Search)) {
            ne = createSearchEvent(mivovoUri);
        }
        else if (mivovoUri.getSchemeSpecificPart().equals("//wv/close")) {
            ne = createBackEvent();
        }
        else if(mivovoUri.getScheme().contains("http") && mivovoUri.getPath().contains("ci/")){
            Uri pagesUri = Uri.parse("mivovo://pages"+mivovoUri.getPath());
            ne = createPagesEvent(pagesUri);
        }

        return ne;
    }

    /**
     * Returns null when the lookup fails or a shop path is unknown, returns the redirect itself
     * for a target outside the shop, and otherwise returns the mapped mivovo route.
     */
    private Uri handleMivovoEmailUrl(Uri url, SBApplicationContext ctx) {
        Uri redirect;
        Uri mivovoUri = null;

        redirect = getRedirectURI(url);

        if (redirect  == null) {
            return mivovoUri;
        }

        // Redirects outside the shop are returned as they are
        String host = redirect.getHost();
        // A host of exactly "mivovo.com" does not end with this suffix, so it is returned
        // unchanged.
        if (!host.endsWith(".mivovo.com")) {
            return redirect;
        }

        // The deep-link analytics event is posted before path matching, so shop redirects are
        // counted even when no route matches.
        ctx.getEventBus().post(SBAnalyticsManager.deepLinkOpened(redirect.toString()));

        String emailPath = redirect.getPath();
        Matcher matcher  = null;

        // The first match wins, so the browse and product patterns and the free-shipping and
        // lookbooks pages are tried before the broader CI check.
        if ((matcher = BrowsePathPattern.matcher(emailPath)).find()) {
            String path = matcher.group(1);
            String mivovoBrowse = String.format(BrowseRoute, path);
            mivovoUri = Uri.parse(mivovoBrowse);
        } else if ((matcher = ProductDetailPathPattern.matcher(emailPath)).find()) {
            String path = matcher.group(1);
            String mivovoProduct = String.format(ProductDetailRoute, path);
            mivovoUri = Uri.parse(mivovoProduct);
        } else if (FreeShippingPath.equals(emailPath)) {
            mivovoUri = Uri.parse(FreeShippingRoute);
        } else if (LookbooksHomePath.equals(emailPath)) {
            mivovoUri = Uri.parse(LookbooksHomeRoute);
        } else if (CIPagePathPattern.matcher(emailPath).find()) {
            String mivovoPage = String.format(CIPageRoute, emailPath);
            mivovoUri = Uri.parse(mivovoPage);
        } else if (AllDesignersPathPattern.matcher(emailPath).matches()) {
            mivovoUri = Uri.parse(AllDesignersRoute);
        } else if (CartPath.equals(emailPath)) {
            mivovoUri = Uri.parse(CartRoute);
        } else if (MyDesignersPath.equals(emailPath) || ManageDesignersPath.equals(emailPath)) {
            mivovoUri = Uri.parse(MyDesignersRoute);
        } else if (MyHeartsPath.equals(emailPath)) {
            mivovoUri = Uri.parse(MyHeartsRoute);
        } else if (MyWishlistPath.equals(emailPath)) {
            mivovoUri = Uri.parse(MyWishlistRoute);
        }

        return mivovoUri;
    }


    /* Returning Navigation Events for specific routes */

    private NavigationEvent createBackEvent() {
        return new NavigationEvent(NavigationEvent.PageType.BACK);
    }

    private NavigationEvent createBrowseEvent(Uri url) {
        NavigationEvent ne = null;
        String categoryId = pathSegmentAtIndex(url, 1);
        if (categoryId != null) {
            ne = new NavigationEvent(NavigationEvent.PageType.PRODUCT_BROWSE);
            ne.args.putString("category_id", categoryId);
        }
        return ne;
    }

    private NavigationEvent createSearchEvent(Uri url) {
        NavigationEvent ne = null;
        String query = url.getQueryParameter("query");
        if (query != null) {
            ne = new NavigationEvent(NavigationEvent.PageType.SEARCH_RESULTS);
            ne.args.putString("search_query", query);
        }
        return ne;
    }

    private NavigationEvent createProductDetailEvent(Uri url) {
        NavigationEvent ne = null;
        String productId = url.getLastPathSegment();
        if (productId != null) {
            ne = new NavigationEvent(NavigationEvent.PageType.PRODUCT_DETAIL);
            ne.args.putString("product_id", productId);
        }
        return ne;
    }

    private NavigationEvent createAllDesignersEvent() {
        // The three designer events share one page type and differ only in the tab id passed as
        // selectedTab.
        NavigationEvent ne = new NavigationEvent(NavigationEvent.PageType.DESIGNERS);
        ne.args.putInt("selectedTab", R.id.designer_tab_all);
        return ne;
    }

    private NavigationEvent createMyDesignersEvent() {
        NavigationEvent ne = new NavigationEvent(NavigationEvent.PageType.DESIGNERS);
        ne.args.putInt("selectedTab", R.id.designer_tab_mine);
        return ne;
    }

    private NavigationEvent createFeaturedDesignersEvent() {
        NavigationEvent ne = new NavigationEvent(NavigationEvent.PageType.DESIGNERS);
        ne.args.putInt("selectedTab", R.id.designer_tab_featured);
        return ne;
    }

    private NavigationEvent createPagesEvent(Uri url) {
        NavigationEvent ne = null;
        String path = url.getPath();
        if (path != null) {
            ne = new NavigationEvent(NavigationEvent.PageType.PAGES);
            // The same www_path key carries a site path here and a full URL in createBrowserEvent.
            ne.args.putString("www_path", path);
        }
        return ne;
    }

    private NavigationEvent createHomeEvent() {
        NavigationEvent ne = new NavigationEvent(NavigationEvent.PageType.HOME);
        return ne;
    }

    private NavigationEvent createLookbooksEvent() {
        NavigationEvent ne = new NavigationEvent(NavigationEvent.PageType.LOOKBOOKS);
        return ne;
    }

    private NavigationEvent createCartEvent()  {
        NavigationEvent ne = new NavigationEvent(NavigationEvent.PageType.CART);
        return ne;
    }

    private NavigationEvent createMyHeartsEvent() {
        NavigationEvent ne = new NavigationEvent(NavigationEvent.PageType.HEARTS);
        return ne;
    }

    private NavigationEvent createMyWishlistEvent() {
        NavigationEvent ne = new NavigationEvent(NavigationEvent.PageType.WISHLIST);
        return ne;
    }

    private NavigationEvent createSettingsEvent() {
        NavigationEvent ne = new NavigationEvent(NavigationEvent.PageType.SETTINGS);
        return ne;
    }

    private NavigationEvent createBrowserEvent(Uri url) {
        NavigationEvent ne = null;
        String urlString = url.toString();
        if (urlString != null) {
            ne = new NavigationEvent(NavigationEvent.PageType.BROWSER);
            ne.args.putString("www_path", urlString);
        }
        return ne;
    }


    /* URL helper methods */

    private String pathSegmentAtIndex(Uri url, int index) {
        String pathSegment = null;
        List<String> pathSegments = url.getPathSegments();
        if (pathSegments.size() > index) {
            pathSegment = pathSegments.get(index);
        }
        return pathSegment;
    }
    /**
     * Makes a single blocking HEAD request and reads the Location header of that first response
     * without following any further hops. Any exception, from the call or from parsing the header,
     * is logged and gives null.
     */
    private Uri getRedirectURI(Uri url){
        Response response;

        try {
            // Set on the shared client so that execute returns the redirect response itself
            // instead of its final target.
            client.setFollowRedirects(false);

            // HEAD is used because only the response headers are read.
            Request request = new Request.Builder().url(url.toString()).head().build();
            response = client.newCall(request).execute();
            return Uri.parse(response.headers().get("Location"));
        } catch(Exception ex) {
            Log.e(TAG, "Exception occurred when getting redirect uri", ex);
        }
        return null;
    }
}
