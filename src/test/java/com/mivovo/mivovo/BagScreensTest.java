/*
 * Drives the app under Robolectric from launch through the bag, checkout, and signing in and out,
 * using data that ShopStand seeds. openBag taps the bag button and waits until the bag is open
 * with the expected number of rows. modal finds a dialog fragment by its class's simple name,
 * which serves as its tag. Steps that wait on the app's asynchronous work use ShopStand.idleUntil
 * with a condition instead of a fixed delay. ShadowScriptWebView records script callbacks so that
 * the sign-in test can answer the page's script itself.
 */
package com.mivovo.mivovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mivovo.mivovo.analytics.SBAnalyticsEvent;
import com.mivovo.mivovo.checkout.CheckoutFragment;
import com.mivovo.mivovo.components.api.CartResponse;
import com.mivovo.mivovo.components.dialog.ErrorDialog;
import com.mivovo.mivovo.components.models.CartItems;
import com.mivovo.mivovo.login.LoginFragment;
import com.mivovo.mivovo.navigation.NavigationEvent;
import com.mivovo.mivovo.settings.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** The bag, checkout, and signing in and out, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class BagScreensTest {

    private static MainActivity openBag(int lines) {
        MainActivity activity = ShopStand.launch();
        activity.findViewById(R.id.right_action_button).performClick();
        // Waiting for the row count as well as isCartOpen keeps later assertions from reading a
        // half-filled list.
        ShopStand.idleUntil(() -> activity.isCartOpen() && cells(activity).getChildCount() == lines);
        return activity;
    }

    private static ViewGroup cells(MainActivity activity) {
        return (ViewGroup) activity.findViewById(R.id.cart_sku_list);
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static DialogFragment modal(MainActivity activity, Class<?> type) {
        // Returns null while no fragment of that type is shown under its simple-name tag.
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(type.getSimpleName());
    }

    @Test
    public void bagChangesQuantityRemovesAndChecksOut() {
        ShopStand.seedBag("P204/navy/M", "P304/ivory/38");
        MainActivity activity = openBag(2);
        // Two seeded lines at quantity 1 each give a count of 2.
        assertEquals("2", text(activity, R.id.cart_item_count));

        ((Spinner) cells(activity).getChildAt(0).findViewById(R.id.cart_cell_quantity)).setSelection(2);
        // Selection index 2 sets the first line to quantity 3: 3 plus the second line's 1 gives
        // the awaited 4.
        ShopStand.idleUntil(() -> text(activity, R.id.cart_item_count).equals("4") && cells(activity).getChildCount() == 2);
        // Removing the second line, at quantity 1, takes the count from 4 to 3 and leaves one row.
        cells(activity).getChildAt(1).findViewById(R.id.cart_cell_remove).performClick();
        ShopStand.idleUntil(() -> text(activity, R.id.cart_item_count).equals("3") && cells(activity).getChildCount() == 1);

        activity.findViewById(R.id.cart_checkout).performClick();
        // isAdded is enough here, since this test only checks that checkout opens.
        ShopStand.idleUntil(() -> modal(activity, CheckoutFragment.class) != null && modal(activity, CheckoutFragment.class).isAdded());
    }

    @Test
    public void bagTakesPromoCodesAndShowsLocalOrUsdPrices() {
        ((SBApplication) RuntimeEnvironment.getApplication()).setCurrencyCode("EUR");
        // EUR is set before launch, so the bag opens in local prices and offers a toggle to USD.
        ShopStand.seedBag("P204/navy/M");
        MainActivity activity = openBag(1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cart_currency_toggle_layout).getVisibility());
        assertEquals("€81.00", text(activity, R.id.cart_subtotal));
        assertEquals("View in USD", text(activity, R.id.cart_currency_toggle_button));
        activity.findViewById(R.id.cart_currency_toggle_button).performClick();
        // The same line costs 81.00 in EUR and 90.00 in USD. The toggle changes only the display,
        // at once and with no wait, and its label names the other currency.
        assertEquals("$90.00", text(activity, R.id.cart_subtotal));
        assertEquals("View in EUR", text(activity, R.id.cart_currency_toggle_button));

        ((TextView) activity.findViewById(R.id.cart_promo_code)).setText("NOPE");
        activity.findViewById(R.id.cart_promo_apply).performClick();
        // An unknown code brings up an ErrorDialog, which is dismissed so the next latest-dialog
        // check starts clean.
        ShopStand.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ErrorDialog);
        assertTrue(ShopStand.showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Invalid promotion code"));
        ShadowDialog.getLatestDialog().dismiss();

        ((TextView) activity.findViewById(R.id.cart_promo_code)).setText("SAVE10");
        activity.findViewById(R.id.cart_promo_apply).performClick();
        ShopStand.idleUntil(() -> text(activity, R.id.cart_promo_message).equals("SAVE10: 10% off your order"));
        // 10% off 90.00 is 81.00, shown in USD because the toggle was left on USD.
        ShopStand.idleUntil(() -> text(activity, R.id.cart_subtotal).equals("$81.00"));
    }

    @Test
    public void checkoutLoadsWithTheAppsHeadersAndConfirmsTheOrder() throws Exception {
        ShopStand.seedBag("P204/navy/M");
        MainActivity activity = openBag(1);
        activity.findViewById(R.id.cart_checkout).performClick();
        ShopStand.idleUntil(() -> modal(activity, CheckoutFragment.class) != null && modal(activity, CheckoutFragment.class).getView() != null);
        // The checkout fragment's root view is the WebView itself.
        WebView page = (WebView) modal(activity, CheckoutFragment.class).getView();
        String appUrl = activity.getEnvironmentSettings().getAppUrl();
        // Checkout loads the order-review action under the app URL, with headers for app id,
        // version, cart id and currency.
        assertEquals(appUrl + "/actions/secure/checkout/buildOrderReviewAction.action", shadowOf(page).getLastLoadedUrl());
        assertEquals("com.mivovo.Mivovo", shadowOf(page).getLastAdditionalHttpHeaders().get("Satsuma-App-Id"));
        assertEquals("2.1.12-google", shadowOf(page).getLastAdditionalHttpHeaders().get("Satsuma-App-Version"));
        assertEquals(activity.getCartController().getCartId(), shadowOf(page).getLastAdditionalHttpHeaders().get("Satsuma-Cart"));
        // No currency is set in this test, and the header carries USD.
        assertEquals("USD", shadowOf(page).getLastAdditionalHttpHeaders().get("Satsuma-Currency"));

        // Registered before the confirmation, so every analytics event posted from it is
        // collected.
        ShopStand.Posted analytics = new ShopStand.Posted();
        activity.getEventBus().register(analytics);
        ((TextView) activity.findViewById(R.id.cart_item_count)).setText("");
        // The count was blanked just before, so the wait below passes only once the count is drawn
        // again after the order. The page is then reported as finished on the confirmation action.
        shadowOf(page).getWebViewClient().onPageFinished(page, appUrl + "/actions/secure/checkout/viewConfirmationPageAction.action");
        Object bridge = shadowOf(page).getJavascriptInterface("SBOrderEvent");
        Method parse = bridge.getClass().getMethod("parseOrderEvent", String.class);
        // The page reports the order through the SBOrderEvent JavaScript interface. The test calls
        // parseOrderEvent by reflection, the way the page script would, and setAccessible lets the
        // call through even if the bridge class isn't public.
        parse.setAccessible(true);
        // A single line at 90.00 with quantity 1, so the order total is also 90.00.
        parse.invoke(bridge, "{\"orderNumber\":\"A7\",\"orderTotal\":\"$90.00\",\"products\":[{\"skuCode\":\"P204-navy-M\",\"salePrice\":\"$90.00\",\"extendedPrice\":\"$90.00\",\"quantity\":1}]}");
        ShopStand.idleUntil(() -> text(activity, R.id.cart_item_count).equals("1"));
        boolean purchased = false;
        for (SBAnalyticsEvent event : analytics.of(SBAnalyticsEvent.class)) {
            // |= keeps the flag once any event matches: a Place Order event whose revenue is 90.0,
            // the parsed total.
            purchased |= "Place Order".equals(event.getEventName()) && event.getTuneEvent().revenue == 90.0;
        }
        assertTrue(purchased);
    }

    /** Keeps the callbacks that the page's scripts answer to. */
    @Implements(WebView.class)
    public static class ShadowScriptWebView extends ShadowWebView {
        /**
         * Static, so the test can read what the shadow collected. It outlives a single test, so
         * each test that uses it clears it first.
         */
        static final List<ValueCallback<String>> callbacks = new ArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // super keeps the shadow's own record of the call. Only non-null callbacks are stored,
            // since those are the ones the test answers.
            super.evaluateJavascript(script, callback);
            if (callback != null) {
                callbacks.add(callback);
            }
        }
    }

    @Test
    @Config(shadows = ShadowScriptWebView.class)
    public void signInStoresTheTokenLoadsTheBagAndSignOutClearsIt() {
        // Cleared first, so index 0 below is this test's first callback.
        ShadowScriptWebView.callbacks.clear();
        MainActivity activity = ShopStand.launch();
        // The site's cookie is there before sign-in, with another value
        CookieManager.getInstance().setCookie(activity.getEnvironmentSettings().getAppUrl(), "bop-satsuma=guest");
        activity.getEventBus().post(new NavigationEvent(NavigationEvent.PageType.LOGIN));
        ShopStand.idleUntil(() -> modal(activity, LoginFragment.class) != null && modal(activity, LoginFragment.class).getDialog() != null);
        Dialog login = modal(activity, LoginFragment.class).getDialog();
        WebView page = (WebView) login.findViewById(R.id.mivovo_webview);
        String appUrl = activity.getEnvironmentSettings().getAppUrl();
        assertEquals(appUrl + "/actions/loginPageActionMobile.action", shadowOf(page).getLastLoadedUrl());

        // The page signs Sam in: his cookie, and a bag he has from before
        CookieManager.getInstance().setCookie(appUrl, "bop-satsuma=sam");
        // The sign-in is played out by setting the signed-in cookie and creating a one-item bag
        // through the API client, and the bag count is expected to load after sign-in.
        ShopStand.Reply<CartResponse> bag = new ShopStand.Reply<>();
        CartItems items = new CartItems();
        items.addItem("P201", "navy", "S");
        activity.getApiClient().cartCreate(items, bag);
        // Blocks until the cart reply arrives, so the bag exists before the page reports
        // finishing.
        bag.await();
        shadowOf(page).getWebViewClient().onPageFinished(page, appUrl + "/actions/loginPageActionMobile.action");
        ShopStand.idleUntil(() -> !ShadowScriptWebView.callbacks.isEmpty());
        // The first recorded script callback receives the string false, after which the test
        // expects the login dialog to close.
        ShadowScriptWebView.callbacks.get(0).onReceiveValue("false");

        // Waits for the dialog to close and for the count to show the one item of the bag created
        // above.
        ShopStand.idleUntil(() -> !login.isShowing() && text(activity, R.id.cart_item_count).equals("1"));
        // The token equals the cookie's value after sign-in, not the guest value set before it.
        assertEquals("sam", activity.getEnvironmentSettings().getUserToken());

        ShopStand.tapMenu(activity, "More");
        // The More tab shows SettingsFragment; its label reading Sign Out shows that the fragment
        // picked up the signed-in state.
        ShopStand.idleUntil(() -> activity.getVisibleFragment() instanceof SettingsFragment
                && activity.findViewById(R.id.settings_sign_in_out) != null
                && text(activity, R.id.settings_sign_in_out).equals("Sign Out"));
        activity.findViewById(R.id.settings_sign_in_out).performClick();
        ShopStand.idleUntil(() -> text(activity, R.id.settings_sign_in_out).equals("Sign In"));
        // Sign-out clears the stored token and leaves the bag count text empty.
        assertNull(activity.getEnvironmentSettings().getUserToken());
        assertEquals("", text(activity, R.id.cart_item_count));
        assertFalse(activity.getEnvironmentSettings().hasUserToken());
    }
}
