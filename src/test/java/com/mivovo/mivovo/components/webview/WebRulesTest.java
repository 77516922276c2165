/*
 * Exercises the rules beneath the web screens under Robolectric. A SBWebViewClient is built around
 * a single plugin and decides which links leave the page, the order confirmation plugin injects
 * script and exposes a bridge whose call posts a purchase analytics event, and the month picker
 * dialog reports its chosen date. Tests that check events register a ShopStand.Posted on the
 * application's event bus before acting, so events posted during the action are captured. Results
 * that arrive later are awaited with ShopStand.idleUntil.
 */
package com.mivovo.mivovo.components.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import com.mivovo.mivovo.SBApplication;
import com.mivovo.mivovo.ShopStand;
import com.mivovo.mivovo.analytics.SBAnalyticsEvent;
import com.mivovo.mivovo.components.util.AssetReader;
import com.mivovo.mivovo.components.webview.plugins.OrderConfirmationPlugin;
import com.mivovo.mivovo.components.webview.plugins.UrlDetectionPlugin;
import com.mivovo.mivovo.navigation.NavigationEvent;
import com.mivovo.mivovo.view.DateMonthPickerDialog;
import com.tune.TuneEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.Collections;

/** The rules under the web screens: links a page opens, the order bridge, the month picker. */
@RunWith(RobolectricTestRunner.class)
public class WebRulesTest {

    private SBApplication app;
    private Activity activity;
    /**
     * The view is built with the activity as its context, and the link test reads the intents it
     * starts from that activity's shadow.
     */
    private WebView webView;

    @Before
    public void setUp() {
        app = (SBApplication) RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new WebView(activity);
    }

    /**
     * Each client gets exactly one plugin, attached to the shared WebView with an asset reader
     * before the client exists, so only that plugin's rules apply in a test.
     */
    private SBWebViewClient clientWith(SBWebViewPlugin plugin) {
        plugin.attachTo(webView, new AssetReader(app));
        return new SBWebViewClient(Collections.singletonList(plugin));
    }

    @Test
    public void pageLinksRouteToScreensAndIntents() {
        ShopStand.Posted posted = new ShopStand.Posted();
        app.getEventBus().register(posted);
        SBWebViewClient client = clientWith(new UrlDetectionPlugin(app.getEventBus()));

        // A product link in the app's own scheme is consumed (true) and turned into a navigation
        // event. The event may be posted later, so the test waits for it.
        assertTrue(client.shouldOverrideUrlLoading(webView, "mivovo://prd/products/P101"));
        ShopStand.idleUntil(() -> !posted.of(NavigationEvent.class).isEmpty());
        NavigationEvent event = posted.of(NavigationEvent.class).get(0);
        assertEquals(NavigationEvent.PageType.PRODUCT_DETAIL, event.page);
        // The last path segment becomes the product_id argument, P101 here.
        assertEquals("P101", event.args.getString("product_id"));

        // Mail and phone links are also consumed and handed to other apps: mail as ACTION_SENDTO,
        // and a phone number as ACTION_VIEW with the tel URI kept as its data.
        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:help@example.com"));
        assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:5551234"));
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel:5551234", call.getDataString());

        // With no app for a mail link, the page stays as it is
        shadowOf(app).checkActivities(true);
        // With checkActivities(true), Robolectric throws when no activity resolves an intent. The
        // link must still count as handled rather than fall back to loading in the page.
        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:help@example.com"));

        // Other links load in the page itself
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://localhost:8443/app/ci/page.html"));
    }

    @Test
    public void orderConfirmationBridgePostsThePurchaseEvent() throws Exception {
        ShopStand.Posted posted = new ShopStand.Posted();
        app.getEventBus().register(posted);
        SBWebViewClient client = clientWith(new OrderConfirmationPlugin(app));

        // Finishing the checkout confirmation page makes the plugin evaluate JavaScript that calls
        // the bridge's parseOrderEvent.
        client.onPageFinished(webView, "https://localhost:8443/app/actions/secure/checkout/viewConfirmationPageAction.action");
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("SBOrderEvent.parseOrderEvent"));

        // The bridge is fetched by the name the page script uses and called through reflection, as
        // the script would call it. setAccessible lets the call work even if the bridge class is
        // not public.
        Object bridge = shadowOf(webView).getJavascriptInterface("SBOrderEvent");
        Method parse = bridge.getClass().getMethod("parseOrderEvent", String.class);
        parse.setAccessible(true);
        // Money strings are turned into numbers. The order total $1,250.00 becomes revenue 1250.0,
        // and the line's extendedPrice $720.00 (2 at $360.00) becomes the item revenue 720.0, not
        // the unit sale price.
        parse.invoke(bridge, "{\"orderNumber\":\"A100\",\"orderTotal\":\"$1,250.00\",\"products\":"
                + "[{\"skuCode\":\"P101-black-S\",\"salePrice\":\"$360.00\",\"extendedPrice\":\"$720.00\",\"quantity\":2}]}");

        // The app event is named Place Order, and the tracking event it wraps is named purchase.
        // The order number is carried in attribute2 and the SKU code as the item.
        SBAnalyticsEvent purchase = posted.of(SBAnalyticsEvent.class).get(0);
        assertEquals("Place Order", purchase.getEventName());
        TuneEvent tune = purchase.getTuneEvent();
        assertEquals("purchase", tune.name);
        assertEquals(1250.0, tune.revenue, 0.001);
        assertEquals("A100", tune.attribute2);
        assertEquals("P101-black-S", tune.eventItems.get(0).item);
        assertEquals(720.0, tune.eventItems.get(0).revenue, 0.001);
    }

    @Test
    public void monthPickerKeepsTheMonthWhenGivenDayZero() {
        // An array lets the lambda write the results back. The year stays 0 until the listener
        // runs, and the wait below relies on that.
        final int[] picked = new int[3];
        DatePickerDialog.OnDateSetListener listener = (view, year, month, day) -> {
            picked[0] = year;
            picked[1] = month;
            picked[2] = day;
        };
        // Months are zero-based as in DatePickerDialog, so 4 is the fifth month. Day 0 is not a
        // real day, yet the picker must still land on month 4.
        DateMonthPickerDialog dialog = new DateMonthPickerDialog(activity, listener, 2027, 4, 0);
        dialog.show();
        assertEquals(4, dialog.getDatePicker().getMonth());

        // The positive button hands the date to the listener, which may happen after the click
        // returns, so the test waits on the year.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShopStand.idleUntil(() -> picked[0] != 0);
        assertEquals(2027, picked[0]);
        assertEquals(4, picked[1]);
    }
}
