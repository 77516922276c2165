/*
 * Sends app analytics events to two services: Adobe Mobile via the Analytics and Config classes,
 * and Tune via TuneEvent objects. The many static factory methods and predefined constants build
 * SBAnalyticsEvent objects. Some of them also attach a Tune event, built from cart, SKU or order
 * data, or an Adobe product context. Callers pass an event to onEvent, which calls
 * trackActionWithEvent. That method sends the Tune part, adds shared attributes such as user id,
 * orientation, locale and currency, and then reports the event to Adobe as a state or an action.
 * configureAnalytics must succeed before anything is sent, and setUserId feeds the user id into
 * every later event.
 */
package com.mivovo.mivovo.analytics;

import android.os.Build;
import android.util.Log;
import android.view.Surface;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;
import com.mivovo.mivovo.SBApplicationContext;
import com.mivovo.mivovo.cart.CartController;
import com.mivovo.mivovo.components.models.Cart;
import com.mivovo.mivovo.components.models.Designer;
import com.mivovo.mivovo.components.models.Order;
import com.mivovo.mivovo.components.models.OrderProduct;
import com.mivovo.mivovo.components.models.Sku;
import com.mivovo.mivovo.components.util.BaseManager;
import com.mivovo.mivovo.products.facets.FacetOption;
import com.mivovo.mivovo.util.ProductPriceStringFactory;
import com.tune.Tune;
import com.tune.TuneEvent;
import com.tune.TuneEventItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * One instance handles configuration, lifecycle forwarding and sending. The static members only
 * build events, so events can be created without a manager, but they go out only through a
 * configured instance.
 */
public class SBAnalyticsManager extends BaseManager {

    /**
     * Static, so the orientation lookup and the Adobe localization attributes use the context of
     * the most recently constructed manager, not of the instance doing the tracking.
     */
    private static SBApplicationContext _ctx = null;

    /**
     * Shared by every static factory that attaches an Adobe context. It fills the caller's fresh
     * map for cart, single-SKU and order events.
     */
    private static final SBAnalyticsAdobeProducts _adobeContexter = new SBAnalyticsAdobeProducts();

    /**
     * Log tag for every Log.d call in this class.
     */
    private static final String CLASS_NAME = SBAnalyticsManager.class.getSimpleName();

    public SBAnalyticsManager(SBApplicationContext context) {
        super(context);

        // Overwrites the static context on each construction, so with several managers the last
        // one created wins.
        _ctx = context;
    }

    /**
     * Set only by configureAnalytics. It is used unchecked in trackActionWithEvent and setUserId,
     * which both test _isConfigured first, so it is non-null whenever the flag is true.
     */
    private Tune _tuneInstance = null;
    /**
     * Gates all tracking. Until it is true, trackActionWithEvent drops every event and setUserId
     * only stores the id locally.
     */
    private boolean _isConfigured = false;

    /**
     * An empty string means no signed-in user. getUserStatus maps it to the unknown auth state,
     * and it is sent as-is in the user id attribute.
     */
    private String _userId = "";

    /**
     * Can be called repeatedly, because the flag guard skips work once it succeeds. If Tune fails
     * to initialize, the flag stays false, so a later call retries the whole setup, including the
     * Adobe Config calls.
     */
    public void configureAnalytics() {
        if (!_isConfigured) {
            // Adobe needs the application-level root context, not an activity, before it collects
            // data.
            Config.setContext(this.context.getRootContext());
            Config.setDebugLogging(false);

            // Tune.getInstance can return null here, so the flag is set only after a non-null
            // instance is configured.
            _tuneInstance = Tune.getInstance();

            if (_tuneInstance != null) {
                _tuneInstance.setDebugMode(false);

                // TODO: Hard coded currency code, this should be changed to accept proper currency code.
                _tuneInstance.setCurrencyCode("USD");

                // Marks the manager ready. From now on, trackActionWithEvent sends events and
                // setUserId forwards ids to Tune.
                _isConfigured = true;
            } else {
                // On this path events are silently dropped until configureAnalytics succeeds on a
                // later call.
                Log.d(CLASS_NAME, "Tune failed to initialize!");
            }
        }
    }




    /**
     * Android lifecycle functions, must be forwarded to tracker.
     */

    @Override
    protected void onResume() {
        // Adobe lifecycle collection starts here on every resume. Unlike tracking, it does not
        // check _isConfigured.
        super.onResume();
        Config.collectLifecycleData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the resume call so Adobe can measure the session gap between pause and
        // resume.
        Config.pauseCollectingLifecycleData();
    }




    /**
     * Public entry point for every event built by the factories below. It only delegates to
     * trackActionWithEvent, so a null event or an unconfigured manager is ignored without error.
     */
    public void onEvent(SBAnalyticsEvent event) {
        trackActionWithEvent(event);
    }




    /**
     * Augmentation information required for data collection, these values are applied
     * by the tracking function.
     */

    private String getOrientation() {
        // Starts from the default orientation value, which is what is returned if any step below
        // throws.
        String result = SBAnalytics.AdobeConstants.OrientationDefault.getValue();

        try {
            // Any exception in this chain, for example when the static context has no current
            // activity, is swallowed and the default value is reported.
            int rotation = _ctx.getCurrentActivity().getWindowManager().getDefaultDisplay().getRotation();

            // Rotations of 90 and 270 degrees count as landscape. Every other value, including 0
            // and 180, counts as portrait.
            switch (rotation) {
                case Surface.ROTATION_90:
                    result = SBAnalytics.AdobeConstants.OrientationLandscape.getValue();
                    break;
                case Surface.ROTATION_270:
                    result = SBAnalytics.AdobeConstants.OrientationLandscape.getValue();
                    break;
                default:
                    result = SBAnalytics.AdobeConstants.OrientationPortrait.getValue();
            }
        } catch (Exception e) {
            // suppress
        }

        return result;
    }

    private String getUserStatus() {
        // Only the exact empty string yields the unknown state. If setUserId was given null,
        // "".equals(null) is false, so the user is reported as known.
        return "".equals(_userId) ? SBAnalytics.AdobeConstants.AuthStateUnknown.getValue()
                : SBAnalytics.AdobeConstants.AuthStateKnown.getValue();
    }





    /**
     * Core event handling functions.
     */


    private void trackActionWithEvent(SBAnalyticsEvent event) {
        // Both guards must pass or nothing is sent to either service: a null event or an
        // unconfigured manager is a no-op.
        if (_isConfigured && null != event) {

            if (event.getTuneEvent() != null) {
                TuneEvent evt = event.getTuneEvent();

                // Each send gets a fresh random UUID as the advertiser reference id, so two sends
                // of the same event are distinct to Tune. It also stamps the current date, the
                // currency code and the language code, the latter in attribute1, which overwrites
                // any attribute1 the factory set.
                evt = evt.withAdvertiserRefId(UUID.randomUUID().toString())
                        .withCurrencyCode(context.getCurrencyCode())
                        .withDate1(new Date())
                        .withAttribute1(context.getLanguageCode());

                // Tune is sent before the Adobe attributes are added, so the Tune event never
                // carries the Adobe-only keys below.
                _tuneInstance.measureEvent(evt);
            }

            // Adds the attributes shared by every Adobe call, whatever the event: user id, which
            // may be empty, auth state, platform, site type, device manufacturer and orientation.
            // The reassignment matters because the tracking calls below read from the event
            // returned by this chain.
            event = event.withKeyValue(SBAnalytics.AdobeConstants.UserAnalyticsID.getValue(), _userId)

                    .withKeyValue(SBAnalytics.AdobeConstants.AuthStateKey.getValue(), getUserStatus())
                    .withKeyValue(SBAnalytics.AdobeConstants.PlatformKey.getValue(), SBAnalytics.AdobeConstants.Platform.getValue())
                    .withKeyValue(SBAnalytics.AdobeConstants.SiteTypeKey.getValue(), SBAnalytics.AdobeConstants.SiteType.getValue())

                    .withKeyValue(SBAnalytics.AdobeConstants.VendorID.getValue(), Build.MANUFACTURER)
                    .withKeyValue(SBAnalytics.AdobeConstants.OrientationKey.getValue(), getOrientation())

                            // Inject in localization values
                    .withKeyValue(SBAnalytics.AdobeConstants.CurrencyKey.getValue(), _ctx.getCurrencyCode())
                    .withKeyValue(SBAnalytics.AdobeConstants.LanguageKey.getValue(), _ctx.getLanguageCode())
                    .withKeyValue(SBAnalytics.AdobeConstants.LocaleKey.getValue(), Locale.getDefault().toString());


            // Execute track call, a state is a page view
            if (event.getReportType() == SBAnalyticsEvent.TRACK_STATE) {
                // A TRACK_STATE event is reported under its page name. The attributes come from
                // getAttributesWithoutPageName, so the page name goes only as the state argument.
                Analytics.trackState(event.getPageName(), event.getAttributesWithoutPageName());
            } else {
                // Every report type other than TRACK_STATE goes out as an action named by the
                // event name, with the same attribute map as the state call.
                Analytics.trackAction(event.getEventName(), event.getAttributesWithoutPageName());
            }
        }
    }


    /**
     * Writes one event to the debug log as a header, the page or event name, and each attribute on
     * its own line.
     */
    private void logTrackingEvent(SBAnalyticsEvent event) {
        // Log tracking output
        String tag = CLASS_NAME;

        // The log label depends on whether a page name is present, not on the report type that
        // trackActionWithEvent uses to choose between state and action.
        if (event.hasPageName()) {
            tag += ":State";
            Log.d(tag, "-------------- Track State --------------");
            Log.d(tag, "PageName - " + event.getPageName() + "\n");
        } else {
            tag += ":Action";
            Log.d(tag, "-------------- Track Action --------------");
            Log.d(tag, "EventName - " + event.getEventName() + "\n");
        }

        Log.d(tag, "Attributes -\n");

        Map<String, Object> attributes = event.getAttributesWithoutPageName();

        for (Map.Entry<String, Object> entry : attributes.entrySet())
            Log.d(tag, "\t\t\t" + entry.getKey() + " : " + entry.getValue());

        Log.d(tag, "-----------------------------------------");
    }

    /**
     * Use to set userId for analytics.
     *
     * @param userId Analytics ID of user.
     */
    public void setUserId(String userId) {
        // The id is always stored, so later Adobe events carry it even if the manager is not yet
        // configured.
        _userId = userId;
        if (_isConfigured) {
            // Tune receives the id only when configured. An id set before configuration is not
            // passed to Tune by configureAnalytics itself.
            _tuneInstance.setUserId(userId);
        }
    }


    /**
     * Turns a price string into a Double and never throws: null or unparsable input logs a message
     * and yields 0.0. For example, "$1,234.50" becomes "1234.50" after stripping, which parses to
     * 1234.5.
     */
    private static Double parseDouble(String toParse) {
        Double d = 0.0d;
        if (null == toParse) {
            Log.d(CLASS_NAME, "Number parsing failed, argument null");
        } else {
            // Removes every dollar sign and every comma. Other symbols and spaces stay, so "€12"
            // or "USD 12" fail to parse and yield 0.0.
            String processParse = toParse.replace("$", "").replaceAll(",", "");
            try {
                d = Double.parseDouble(processParse);
            } catch (NumberFormatException e){
                Log.d(CLASS_NAME, "Number parsing failed: " + processParse + ", from : " + toParse, e);
            }
        }
        return d;
    }

    private static TuneEventItem generateTuneEventItemFromSku(Sku sku) {
        // The unit price comes from the factory's revenue string for the SKU's USD price data.
        // That string then goes through parseDouble, so a failed format becomes 0.0 revenue rather
        // than an error.
        String unitPrice = ProductPriceStringFactory.revenueUnitPriceForData(sku.priceUSD);

        Double retailPrice = parseDouble(unitPrice);
        // A quantity of zero or less is treated as one. For example, a unit price of 25.0 with
        // quantity 0 gives quantity 1 and revenue 25.0, and quantity 3 gives revenue 75.0.
        int quantity = sku.quantity > 0 ? sku.quantity : 1;

        // Attributes 1 to 3 hold the parsed low, high and discount prices as strings, so a missing
        // price shows as "0.0". Attribute 4 holds the sale percentage concatenated into a string.
        TuneEventItem tei = new TuneEventItem(sku.id)
        .withUnitPrice(retailPrice)
        .withQuantity(quantity)
        .withRevenue(retailPrice * quantity)
        .withAttribute1(parseDouble(sku.priceUSD.low).toString())
        .withAttribute2(parseDouble(sku.priceUSD.high).toString())
        .withAttribute3(parseDouble(sku.priceUSD.discountPrice).toString())
        .withAttribute4(sku.priceUSD.salePercentage + "");

        return tei;
    }

    /**
     * A null item list yields an empty list rather than an error. Each item's SKU is converted
     * with the quantity fallback above.
     */
    private static List<TuneEventItem> generateTuneEventItemsFromSkuItems(List<Cart.Item> items) {
        List<TuneEventItem> result = new ArrayList<>();

        if (items != null) {
            for (Cart.Item item : items) {
                result.add(generateTuneEventItemFromSku(item.sku));
            }
        }
        return result;
    }

    private static TuneEventItem generateTuneEventItemFromOrderProduct(OrderProduct product) {
        // Revenue is the parsed sale price times the product quantity, with no quantity floor. For
        // example, "$10.00" times 3 gives 30.0, and a quantity of 0 gives 0.0 revenue.
        Double salePrice = parseDouble(product.salePrice);
        // Attributes 1 and 2 store the parsed extended and sale prices as strings. Attributes 3 to
        // 5 pass the product's own fields through unchanged.
        TuneEventItem item = new TuneEventItem(product.skuCode)
        .withQuantity(product.quantity)
        .withUnitPrice(salePrice)
        .withRevenue(salePrice * product.quantity)
        .withAttribute1(parseDouble(product.extendedPrice).toString())
        .withAttribute2(parseDouble(product.salePrice).toString())
        .withAttribute3(product.sin)
        .withAttribute4(product.styleColor)
        .withAttribute5(product.productCode);

        return item;
    }

    /**
     * Unlike the cart variant, there is no null check here: products must be non-null or the loop
     * throws.
     */
    private static List<TuneEventItem> generateTuneEventItemsFromOrderProducts(List<OrderProduct> products) {
        List<TuneEventItem> items = new ArrayList<>();
        for (OrderProduct product : products) {
            items.add(generateTuneEventItemFromOrderProduct(product));
        }
        return items;
    }

    /**
     * Wraps one SKU in a single-item Tune event. The add-to-cart and add-to-wishlist factories
     * share it.
     */
    private final static TuneEvent addSkuTuneEvent(String eventName, Sku sku) {
        TuneEventItem item = generateTuneEventItemFromSku(sku);
        List<TuneEventItem> items = new ArrayList<>();
        items.add(item);

        // Event revenue copies the item revenue, but the event quantity is fixed at 1. For
        // example, a SKU with quantity 2 at 25.0 gives item and event revenue of 50.0, while the
        // event quantity is still 1.
        TuneEvent evt = (new TuneEvent(eventName))
                .withRevenue(item.revenue)
                .withQuantity(1)
                .withEventItems(items);

        return evt;
    }



    /**
     * Cart pages.
     */

    public final static SBAnalyticsEvent cartPageViewEvent(String cartId) {
        // Page view for the cart screen. It is a TRACK_STATE candidate because it uses the page
        // constructor.
        return new SBAnalyticsEvent(SBAnalytics.Action.PageView, SBAnalytics.Page.N_Cart)
        .withKeyValue(SBAnalytics.Attribute.CartId, cartId);
    }

    public final static SBAnalyticsEvent cartSelectItemEvent(String productId) {
        return new SBAnalyticsEvent(SBAnalytics.Action.CartSelect)
        .withKeyValue(SBAnalytics.Attribute.ProductId, productId);
    }

    /**
     * Builds both halves of a checkout event. The Adobe context is serialized from the whole cart,
     * and the Tune event gets one item per cart line. The cart must be non-null, since its fields
     * are read directly.
     */
    public final static SBAnalyticsEvent cartCheckoutEvent(Cart cart) {
        // A LinkedHashMap keeps the serializer's insertion order when the context is attached to
        // the event.
        Map<String, Object> context = new LinkedHashMap<>();

        _adobeContexter.serializeCart(context, cart);

        // Revenue is the parsed USD subtotal, which falls back to 0.0 if the subtotal is null or
        // unparsable. The quantity is the cart's total item count rather than the number of lines,
        // and the shipping amount passes through as an attribute without parsing.
        TuneEvent evt = new TuneEvent("checkout_initiated")
                .withRevenue(parseDouble(cart.subtotalUSD))
                .withQuantity(cart.totalItems)
                .withDate1(new Date())
                .withAttribute3(cart.promotionCode)
                .withAttribute4(cart.shippingAmount)
                .withEventItems(generateTuneEventItemsFromSkuItems(cart.items));

        return new SBAnalyticsEvent(SBAnalytics.Action.CartCheckout)
        .withTuneEvent(evt)
        .withAdobeContext(context);
    }

    public final static SBAnalyticsEvent cartPromoAppliedEvent(String promoCode) {
        return new SBAnalyticsEvent(SBAnalytics.Action.CartPromotionApply)
        .withKeyValue(SBAnalytics.Attribute.PromotionCode, promoCode);
    }

    public final static SBAnalyticsEvent cartRemoveItemEvent(String cartId, String productId) {
        return new SBAnalyticsEvent(SBAnalytics.Action.CartRemove)
        .withKeyValue(SBAnalytics.Attribute.CartId, cartId)
        .withKeyValue(SBAnalytics.Attribute.ProductId, productId);
    }


    /**
     * Detail pages.
     */

    public final static SBAnalyticsEvent productDetailViewEvent(String productId) {
        return new SBAnalyticsEvent(SBAnalytics.Action.PageView, SBAnalytics.Page.N_Detail)
        .withKeyValue(SBAnalytics.Attribute.ProductId, productId);
    }

    public final static SBAnalyticsEvent productDetailClickProp65Event(String productId) {
        return new SBAnalyticsEvent(SBAnalytics.Action.DetailP65)
        .withKeyValue(SBAnalytics.Attribute.ProductId, productId);
    }

    public final static SBAnalyticsEvent productDetailClickWarrantyEvent(String productId) {
        return new SBAnalyticsEvent(SBAnalytics.Action.DetailWarranty)
        .withKeyValue(SBAnalytics.Attribute.ProductId, productId);
    }

    /**
     * origin must be non-null, since equals is called on it. The Tune and Adobe parts are built
     * from the same SKU.
     */
    public final static SBAnalyticsEvent addToCartEvent(String productId, Sku sku, CartController.CallOrigin origin) {
        SBAnalytics.Page page = SBAnalytics.Page.N_Detail;

        // Only the WISHLIST origin changes the page recorded in the Adobe context. Every other
        // origin is recorded as the detail page.
        if (origin.equals(CartController.CallOrigin.WISHLIST)) {
            page = SBAnalytics.Page.N_Wishlist;
        }

        Map<String, Object> context = new LinkedHashMap<>();

        // Fills the map with the SKU, the added-to-cart action and the chosen page, so Adobe can
        // tell which screen the add came from.
        _adobeContexter.serializeSingle(context, sku, SBAnalytics.Action.AddedToCart, page);

        return new SBAnalyticsEvent(SBAnalytics.Action.AddToCart)
        .withTuneEvent(addSkuTuneEvent("add_to_cart", sku))
        .withAdobeContext(context);
    }

    public final static SBAnalyticsEvent productDetailWearItWithClickEvent(String productId) {
        return new SBAnalyticsEvent(SBAnalytics.Action.DetailWearItWithSelect)
        .withKeyValue(SBAnalytics.Attribute.ProductId, productId);
    }

    public final static SBAnalyticsEvent productDetailShareEvent(String productId, String url) {
        return new SBAnalyticsEvent(SBAnalytics.Action.DetailShare)
        .withKeyValue(SBAnalytics.Attribute.ProductId, productId)
        .withKeyValue(SBAnalytics.Attribute.URL, url);
    }

    public final static SBAnalyticsEvent reviewPageViewEvent(String productId) {
        return new SBAnalyticsEvent(SBAnalytics.Action.PageView, SBAnalytics.Page.N_Review)
        .withKeyValue(SBAnalytics.Attribute.ProductId, productId);
    }

    public final static SBAnalyticsEvent productDetailReviewClickEvent(String productId, Long reviewCount) {
        return new SBAnalyticsEvent(SBAnalytics.Action.DetailReview)
        .withKeyValue(SBAnalytics.Attribute.ProductId, productId)
        .withKeyValue(SBAnalytics.Attribute.ReviewNumber, reviewCount);
    }


    /**
     * For use with WebView display events.
     */

    public final static SBAnalyticsEvent webviewPageViewEvent(String url) {
        return new SBAnalyticsEvent(SBAnalytics.Action.PageView, SBAnalytics.Page.W_Other)
        .withKeyValue(SBAnalytics.Attribute.URL, url);
    }


    /**
     * A deep link (e.g. from an email) opened in the app.
     */

    public final static SBAnalyticsEvent deepLinkOpened(String url) {
        // Uses raw Adobe key strings instead of Attribute constants, and records a fixed deep-link
        // source value alongside the URL.
        return new SBAnalyticsEvent(SBAnalytics.Action.DeepLink)
        .withKeyValue(SBAnalytics.AdobeConstants.AppDeepLinkKey.getValue(), url)
        .withKeyValue(SBAnalytics.AdobeConstants.AppDeepLinkSourceKey.getValue(), SBAnalytics.AdobeConstants.AppDeepLinkState.getValue());
    }


    /**
     * Browse pages.
     */

    public final static SBAnalyticsEvent browseProductSelectEvent(String productId) {
        return new SBAnalyticsEvent(SBAnalytics.Action.BrowseSelect)
        .withKeyValue(SBAnalytics.Attribute.ProductId, productId);
    }

    /**
     * The option must be non-null. Its id, name, group id and group name each become a separate
     * refine attribute.
     */
    public final static SBAnalyticsEvent refineSelectEvent(FacetOption option) {
        return new SBAnalyticsEvent(SBAnalytics.Action.RefineSelect)
        .withKeyValue(SBAnalytics.Attribute.RefineOptionId, option.facet_option_id)
        .withKeyValue(SBAnalytics.Attribute.RefineOptionName, option.name)
        .withKeyValue(SBAnalytics.Attribute.RefineOptionGroupId, option.groupId)
        .withKeyValue(SBAnalytics.Attribute.RefineOptionGroupName, option.groupName);
    }

    /**
     * Overload for range refinements. The bounds are stored as given, so a null bound is passed
     * through as a null value.
     */
    public final static SBAnalyticsEvent refineSelectEvent(Integer lower, Integer upper) {
        return new SBAnalyticsEvent(SBAnalytics.Action.RefineSelect)
        .withKeyValue(SBAnalytics.Attribute.RefineRangeMin, lower)
        .withKeyValue(SBAnalytics.Attribute.RefineRangeMax, upper);
    }

    public final static SBAnalyticsEvent searchSuggestionClickEvent(String keyword, String suggestion) {
        return new SBAnalyticsEvent(SBAnalytics.Action.SearchByDidYouMean)
        .withKeyValue(SBAnalytics.Attribute.Keyword, keyword)
        .withKeyValue(SBAnalytics.Attribute.Suggestion, suggestion);
    }

    public final static SBAnalyticsEvent searchNoResultsEvent(String keyword) {
        return new SBAnalyticsEvent(SBAnalytics.Action.SearchNoResults)
        .withKeyValue(SBAnalytics.Attribute.Keyword, keyword);
    }


    /**
     * Settings, about, help pages.
     */

    public final static SBAnalyticsEvent settingsGenericEvent(SBAnalytics.Action action, SBAnalytics.Page page) {
        // A null page yields an action-only event. Otherwise the page is attached, which makes it
        // a page-name-bearing event.
        return page == null ? new SBAnalyticsEvent(action) : new SBAnalyticsEvent(action, page);
    }

    public final static SBAnalyticsEvent settingsGenericEvent(String pageName) {
        // Variant for pages with a free-form name instead of a Page constant.
        return new SBAnalyticsEvent(SBAnalytics.Action.PageView, pageName);
    }


    /**
     * Wishlist pages.
     */

    public final static SBAnalyticsEvent wishlistShareClickEvent(String url) {
        return new SBAnalyticsEvent(SBAnalytics.Action.WishlistShare)
        .withKeyValue(SBAnalytics.Attribute.URL, url);
    }


    /**
     * Navigation views.
     */

    public final static SBAnalyticsEvent navigationBrowseClickEvent(String categoryId, String categoryCode, String categoryName) {
        // Keys are added in code, id, name order. All three are passed through without null
        // checks.
        return new SBAnalyticsEvent(SBAnalytics.Action.NavNode)
        .withKeyValue(SBAnalytics.Attribute.CategoryCode, categoryCode)
        .withKeyValue(SBAnalytics.Attribute.CategoryId, categoryId)
        .withKeyValue(SBAnalytics.Attribute.CategoryName, categoryName);
    }


    /**
     * Designer views.
     */

    public final static SBAnalyticsEvent designerEvent(SBAnalytics.Action action, Designer designer) {
        // The designer must be non-null. Its code and name are read directly.
        return new SBAnalyticsEvent(action)
        .withKeyValue(SBAnalytics.Attribute.DesignerCode, designer.code)
        .withKeyValue(SBAnalytics.Attribute.DesignerName, designer.name);
    }


    /**
     * Wishlist events.
     */

    public final static SBAnalyticsEvent wishlistAddClickEvent(String productId, Sku sku) {
        // The Adobe context is always recorded against the detail page, unlike addToCartEvent,
        // which can record the wishlist page.
        Map<String, Object> context = new LinkedHashMap<>();

        _adobeContexter.serializeSingle(context, sku, SBAnalytics.Action.WishlistAdded, SBAnalytics.Page.N_Detail);

        // The Tune event is named add_to_wishlist, but it is built exactly like the add-to-cart
        // one by addSkuTuneEvent.
        return new SBAnalyticsEvent(SBAnalytics.Action.WishlistAdd)
                .withTuneEvent(addSkuTuneEvent("add_to_wishlist", sku))
        .withAdobeContext(context);
    }


    /**
     * Image carousel and hearts events.
     */

    public final static SBAnalyticsEvent imagePagerClickEvent(String productId) {
        return new SBAnalyticsEvent(SBAnalytics.Action.DetailImageCarousel)
        .withKeyValue(SBAnalytics.Attribute.ProductId, productId);
    }

    public final static SBAnalyticsEvent addHeartEvent(String productId) {
        return new SBAnalyticsEvent(SBAnalytics.Action.HeartsAdd)
        .withKeyValue(SBAnalytics.Attribute.ProductId, productId);
    }

    public final static SBAnalyticsEvent removeHeartEvent(String productId) {
        return new SBAnalyticsEvent(SBAnalytics.Action.HeartsRemove)
        .withKeyValue(SBAnalytics.Attribute.ProductId, productId);
    }


    /**
     * Detail page gallery events.
     */

    public final static SBAnalyticsEvent swatchUpdateEvent(String productId, Integer colorId) {
        return new SBAnalyticsEvent(SBAnalytics.Action.DetailColorSelect)
        .withKeyValue(SBAnalytics.Attribute.ProductId, productId)
        .withKeyValue(SBAnalytics.Attribute.ColorId, colorId);
    }

    public final static SBAnalyticsEvent sizeUpdateEvent(String productId, Integer sizeId) {
        return new SBAnalyticsEvent(SBAnalytics.Action.DetailSizeSelect)
        .withKeyValue(SBAnalytics.Attribute.ProductId, productId)
        .withKeyValue(SBAnalytics.Attribute.SizeId, sizeId);
    }


    /**
     * Browse startup and route events.
     */

    public final static SBAnalyticsEvent browsePageViewEvent(SBAnalytics.Page page, String categoryId, String categoryCode) {
        // The page names the page view. The category keys are added only when both id and code are
        // non-null. A designer page records categoryCode under the designer name key; any other
        // page records it under the category name key.
        SBAnalyticsEvent evt = new SBAnalyticsEvent(SBAnalytics.Action.PageView, page);

        // Both values must be non-null for any category key to be added. If only one is present,
        // the event carries just the page.
        if (null != categoryId && null != categoryCode) {
            evt = evt.withKeyValue(SBAnalytics.Attribute.CategoryId, categoryId)
                     .withKeyValue(SBAnalytics.Attribute.CategoryCode, categoryCode);

            // For a designer browse page, categoryCode is reused as the designer name.
            evt = page.equals(SBAnalytics.Page.N_BrowseDesigner) ?
                    // designer
                    evt.withKeyValue(SBAnalytics.Attribute.DesignerName, categoryCode)
                    :
                    // category
                    evt.withKeyValue(SBAnalytics.Attribute.CategoryName, categoryCode)
            ;
        }

        return evt;
    }


    /**
     * Search events.
     */

    public final static SBAnalyticsEvent searchActionEvent(String keyword, String query) {
        // query must be non-null. A query equal to the keyword counts as a direct search. For
        // example, keyword "boots" with query "boots" gives SearchByDirect, while query "black
        // boots" gives SearchBySuggestion, with the query stored as the suggestion.
        return query.equals(keyword) ?
                new SBAnalyticsEvent(SBAnalytics.Action.SearchByDirect)
                    .withKeyValue(SBAnalytics.Attribute.Keyword, keyword)
                :
                new SBAnalyticsEvent(SBAnalytics.Action.SearchBySuggestion)
                    .withKeyValue(SBAnalytics.Attribute.Keyword, keyword)
                    .withKeyValue(SBAnalytics.Attribute.Suggestion, query)
        ;
    }

    public final static SBAnalyticsEvent searchPageViewEvent(String query) {
        return new SBAnalyticsEvent(SBAnalytics.Action.PageView, SBAnalytics.Page.N_BrowseSearch)
        .withKeyValue(SBAnalytics.Attribute.Keyword, query);
    }


    /**
     * Wishlist events.
     */
    public static final SBAnalyticsEvent wishlistAddToCartEvent(Sku sku) {
        // Sends the same Tune event name as addToCartEvent but attaches no Adobe context, and
        // takes the product id from the SKU's own id.
        return new SBAnalyticsEvent(SBAnalytics.Action.WishlistAddToCart)
        .withKeyValue(SBAnalytics.Attribute.ProductId, sku.id)
                .withTuneEvent(addSkuTuneEvent("add_to_cart", sku));
    }

    public static final SBAnalyticsEvent wishlistActionEvent(SBAnalytics.Action action, Sku sku) {
        // The caller chooses the wishlist action. Only the SKU id is recorded, and the SKU must be
        // non-null.
        return new SBAnalyticsEvent(action)
        .withKeyValue(SBAnalytics.Attribute.ProductId, sku.id);
    }

    /**
     * Settings events.
     */

    public static final SBAnalyticsEvent currencySelectEvent(String previous, String current) {
        return new SBAnalyticsEvent(SBAnalytics.Action.CurrencySelect)
        .withKeyValue(SBAnalytics.Attribute.CurrencyPrevious, previous)
        .withKeyValue(SBAnalytics.Attribute.CurrencyCurrent, current);
    }

    public static final SBAnalyticsEvent languageSelectEvent(String previousLanguage, String languageCode, String countryCode) {
        // The country code travels with the language change, so a locale switch is captured in one
        // event.
        return new SBAnalyticsEvent(SBAnalytics.Action.LanguageSelect)
        .withKeyValue(SBAnalytics.Attribute.LanguagePrevious, previousLanguage)
        .withKeyValue(SBAnalytics.Attribute.LanguageCurrent, languageCode)
        .withKeyValue(SBAnalytics.Attribute.CountryCode, countryCode);
    }


    /**
     * Order placed events.
     */

    public final static SBAnalyticsEvent orderCompletedEvent(Order order) {
        // The order must be non-null, and so must its product list, because
        // generateTuneEventItemsFromOrderProducts loops over it without a check.
        Map<String, Object> context = new LinkedHashMap<>();

        _adobeContexter.serializeAdobeOrderEvent(context, order);

        // Revenue is the parsed order total, or 0.0 if it cannot be parsed. The order number,
        // promotion code, shipping and tax are passed as attributes without parsing.
        TuneEvent evt = new TuneEvent("purchase")
                .withRevenue(parseDouble(order.orderTotal))
                .withEventItems(generateTuneEventItemsFromOrderProducts(order.products))
                .withAttribute2(order.orderNumber)
                .withAttribute3(order.promotionCode)
                .withAttribute4(order.shippingAmount)
                .withAttribute5(order.taxAmount);

        return new SBAnalyticsEvent(SBAnalytics.Action.PlaceOrder)
        .withTuneEvent(evt)
        .withAdobeContext(context);
    }


    /**
     * Predefined (commonly used) events.
     */

    // Detail size chart click event.
    public final static SBAnalyticsEvent DETAIL_SIZE_CHART_EVENT = new SBAnalyticsEvent(SBAnalytics.Action.DetailSizeChart);

    // Cart CS click event.
    public final static SBAnalyticsEvent CART_CUSTOMER_SERVICE_EVENT = new SBAnalyticsEvent(SBAnalytics.Action.CartCustomerService);

    // Checkout summary page view event.
    public final static SBAnalyticsEvent PAGE_VIEW_CHECKOUT_EVENT = new SBAnalyticsEvent(SBAnalytics.Action.PageView, SBAnalytics.Page.W_Checkout);

    // Order confirmation page view event.
    public final static SBAnalyticsEvent PAGE_VIEW_ORDER_CONFIRMATION_EVENT = new SBAnalyticsEvent(SBAnalytics.Action.CheckoutViewConfirmation);

    // Analytics events for Designers screen

    public final static SBAnalyticsEvent PAGE_VIEW_DESIGNERS_EVENT = new SBAnalyticsEvent(SBAnalytics.Action.PageView, SBAnalytics.Page.N_Designer);
    /**
     * Each constant below is created once when the class loads and is the same object for every
     * caller that tracks it.
     */
    public final static SBAnalyticsEvent DESIGNERS_FEATURED_EVENT = new SBAnalyticsEvent(SBAnalytics.Action.DesignersFeatured);
    public final static SBAnalyticsEvent DESIGNERS_MY_EVENT = new SBAnalyticsEvent(SBAnalytics.Action.DesignersMy);
    public final static SBAnalyticsEvent DESIGNERS_ALL_EVENT = new SBAnalyticsEvent(SBAnalytics.Action.DesignersAll);

    // Analytics events for Hearts screen

    public final static SBAnalyticsEvent PAGE_VIEW_HEARTS_EVENT = new SBAnalyticsEvent(SBAnalytics.Action.PageView, SBAnalytics.Page.N_Hearts);
    public final static SBAnalyticsEvent HEARTS_LOGIN_CLICK_EVENT = new SBAnalyticsEvent(SBAnalytics.Action.HeartsSignIn);

    // Analytics events for home, login and lookbook screens

    public final static SBAnalyticsEvent PAGE_VIEW_HOME_EVENT = new SBAnalyticsEvent(SBAnalytics.Action.PageView, SBAnalytics.Page.W_Home);
    public final static SBAnalyticsEvent PAGE_VIEW_LOGIN_EVENT = new SBAnalyticsEvent(SBAnalytics.Action.PageView, SBAnalytics.Page.W_Login);
    public final static SBAnalyticsEvent LOGIN_SUCCESS_EVENT = new SBAnalyticsEvent(SBAnalytics.Action.LoginSuccess);
    /**
     * Declared static final rather than final static. The order of modifiers makes no difference.
     */
    public static final SBAnalyticsEvent PAGE_VIEW_LOOKBOOKS_EVENT = new SBAnalyticsEvent(SBAnalytics.Action.PageView, SBAnalytics.Page.W_Lookbook);

    // Analytics page view events and click events for Navigation screen

    public final static SBAnalyticsEvent PAGE_VIEW_NAVIGATION_EVENT = new SBAnalyticsEvent(SBAnalytics.Action.PageView, SBAnalytics.Page.N_Nav);
    public final static SBAnalyticsEvent NAVIGATION_SEARCH_CLICK_EVENT = new SBAnalyticsEvent(SBAnalytics.Action.NavSearch);
    public final static SBAnalyticsEvent BROWSE_REFINE_CLICK_EVENT = new SBAnalyticsEvent(SBAnalytics.Action.BrowseRefine);

    // Analytics page view events and click events for Refine screen

    public final static SBAnalyticsEvent PAGE_VIEW_REFINE_EVENT = new SBAnalyticsEvent(SBAnalytics.Action.PageView, SBAnalytics.Page.N_Refine);
    public final static SBAnalyticsEvent REFINE_CLEAR_CLICK_EVENT = new SBAnalyticsEvent(SBAnalytics.Action.RefineClear);

    // Analytics page view events for Search screen

    public final static SBAnalyticsEvent PAGE_VIEW_SEARCH_EVENT = new SBAnalyticsEvent(SBAnalytics.Action.PageView, SBAnalytics.Page.N_Search);

    // Analytics page view events and click events for the Wish List screen

    public final static SBAnalyticsEvent PAGE_VIEW_WISHLIST_EVENT = new SBAnalyticsEvent(SBAnalytics.Action.PageView, SBAnalytics.Page.N_Wishlist);
    /**
     * Shares its single-instance behaviour with the other constants here, so every wishlist
     * sign-in click tracks the same event object.
     */
    public final static SBAnalyticsEvent WISHLIST_LOGIN_CLICK_EVENT  = new SBAnalyticsEvent(SBAnalytics.Action.WishlistSignIn);

    // Analytics click events for the Top Navigation Menu

    public final static SBAnalyticsEvent CART_CLICK_EVENT = new SBAnalyticsEvent(SBAnalytics.Action.NavCart);
    public final static SBAnalyticsEvent MENU_CLICK_EVENT = new SBAnalyticsEvent(SBAnalytics.Action.NavMenu);

    // Analytics click events for the side Navigation Menu

    public final static SBAnalyticsEvent NAV_HOME_CLICK_EVENT = new SBAnalyticsEvent(SBAnalytics.Action.NavHome);
    public final static SBAnalyticsEvent NAV_DESIGNERS_CLICK_EVENT = new SBAnalyticsEvent(SBAnalytics.Action.NavDesigners);
    public final static SBAnalyticsEvent NAV_LOOKBOOKS_CLICK_EVENT = new SBAnalyticsEvent(SBAnalytics.Action.NavLookbook);
    public final static SBAnalyticsEvent NAV_HEARTS_CLICK_EVENT = new SBAnalyticsEvent(SBAnalytics.Action.NavHearts);
    public final static SBAnalyticsEvent NAV_SETTINGS_CLICK_EVENT = new SBAnalyticsEvent(SBAnalytics.Action.NavSettings);
    public final static SBAnalyticsEvent NAV_WISHLIST_CLICK_EVENT = new SBAnalyticsEvent(SBAnalytics.Action.NavWishlist);

    // Analytics page view events for currency and language selection screens

    public static final SBAnalyticsEvent PAGE_VIEW_CURRENCY_SELECT_EVENT =
            new SBAnalyticsEvent(SBAnalytics.Action.PageView, SBAnalytics.Page.N_CurrencySelect);

    /**
     * Page view events built with the page constructor, like the other PAGE_VIEW constants, so
     * they carry a page name.
     */
    public static final SBAnalyticsEvent PAGE_VIEW_LANGUAGE_SELECT_EVENT =
            new SBAnalyticsEvent(SBAnalytics.Action.PageView, SBAnalytics.Page.N_LanguageSelect);
}
