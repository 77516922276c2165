/*
 * Robolectric tests for the settings screens and the Home and Lookbooks web pages, each starting
 * from ShopStand.launch. Three private helpers share one pattern. openSettings taps More in the
 * menu. tapSetting clicks the settings row whose id matches a string resource, or fails. back
 * presses back and waits until SettingsFragment and its list are showing again. Every step waits
 * through ShopStand.idleUntil for the views it is about to read, and the data comes from the shop
 * API server that ShopStand starts.
 */
package com.mivovo.mivovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivovo.mivovo.components.models.Currency;
import com.mivovo.mivovo.home.HomeFragment;
import com.mivovo.mivovo.lookbooks.LookbooksFragment;
import com.mivovo.mivovo.navigation.NavigationEvent;
import com.mivovo.mivovo.products.BrowseFragment;
import com.mivovo.mivovo.settings.SettingsFragment;
import com.mivovo.mivovo.settings.SettingsOption;
import com.mivovo.mivovo.settings.SettingsWebViewFragment;
import com.mivovo.mivovo.settings.beta.BetaOptionsFragment;
import com.mivovo.mivovo.settings.currency.CurrencyOptionsFragment;
import com.mivovo.mivovo.settings.language.LanguageOptionsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Settings, and the Home and Lookbooks pages, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /**
     * Lists are looked up by id on each use rather than kept, because some of them are replaced
     * while a test runs, such as the menu after a language change.
     */
    private static ListView list(MainActivity activity, int id) {
        return (ListView) activity.findViewById(id);
    }

    private static MainActivity openSettings() {
        MainActivity activity = ShopStand.launch();
        ShopStand.tapMenu(activity, "More");
        // The wait also requires settings_list, since the fragment can be on top before its view
        // is built.
        ShopStand.idleUntil(() -> activity.getVisibleFragment() instanceof SettingsFragment && list(activity, R.id.settings_list) != null);
        return activity;
    }

    /**
     * title is a string resource id compared with each SettingsOption's getSettingId; when no row
     * matches, the AssertionError carries that id.
     */
    private static void tapSetting(MainActivity activity, int title) {
        ListView settings = list(activity, R.id.settings_list);
        for (int i = 0; i < settings.getCount(); i++) {
            if (((SettingsOption) settings.getItemAtPosition(i)).getSettingId() == title) {
                shadowOf(settings).performItemClick(i);
                return;
            }
        }
        throw new AssertionError(title);
    }

    private static void back(MainActivity activity) {
        activity.onBackPressed();
        ShopStand.idleUntil(() -> activity.getVisibleFragment() instanceof SettingsFragment && list(activity, R.id.settings_list) != null);
    }

    @Test
    public void settingsOpenAnInfoPageAndSwitchLanguageAndCurrency() {
        ShopStand.seedBag("P204/navy/M");
        MainActivity activity = openSettings();
        // Eight rows are expected, as SettingsFragment builds them.
        assertEquals(8, list(activity, R.id.settings_list).getCount());

        tapSetting(activity, R.string.more_privacy_notice);
        ShopStand.idleUntil(() -> activity.getVisibleFragment() instanceof SettingsWebViewFragment);
        WebView page = (WebView) activity.getVisibleFragment().getView();
        // The privacy page URL is the app URL plus a fixed path with closeable=0, and
        // getLastLoadedUrl reports what the WebView was last told to load.
        assertEquals(activity.getEnvironmentSettings().getAppUrl() + "/ci/aboutMivoVo/privacypolicy.html?closeable=0", shadowOf(page).getLastLoadedUrl());
        assertEquals("Privacy Notice", ((TextView) activity.findViewById(R.id.action_bar_title)).getText().toString());
        back(activity);

        // The menu and bag views are captured before the language change so the test can check
        // afterwards that both were replaced, meaning the screen was rebuilt.
        ListView menu = list(activity, R.id.navigation_list);
        Object bag = activity.findViewById(R.id.cart_sku_list);
        tapSetting(activity, R.string.more_language);
        ShopStand.idleUntil(() -> activity.getVisibleFragment() instanceof LanguageOptionsFragment && list(activity, R.id.options_list) != null);
        // Row 1 of the language options is expected to be Chinese, as the zh assertion after it
        // confirms.
        shadowOf(list(activity, R.id.options_list)).performItemClick(1);
        // The wait needs a different navigation list with more than three rows, so the menu was
        // both rebuilt and reloaded.
        ShopStand.idleUntil(() -> list(activity, R.id.navigation_list) != null && list(activity, R.id.navigation_list) != menu
                && list(activity, R.id.navigation_list).getCount() > 3);
        assertEquals("zh", activity.getLanguageCode());
        assertNotSame(bag, activity.findViewById(R.id.cart_sku_list));
        back(activity);
        // showsText searches the settings list's child views recursively for the Chinese title of
        // the language row.
        ShopStand.idleUntil(() -> ShopStand.showsText(list(activity, R.id.settings_list), "语言"));

        tapSetting(activity, R.string.more_currency);
        // The currency options are loaded before use, and four are expected.
        ShopStand.idleUntil(() -> activity.getVisibleFragment() instanceof CurrencyOptionsFragment
                && list(activity, R.id.options_list) != null && list(activity, R.id.options_list).getCount() == 4);
        ListView currencies = list(activity, R.id.options_list);
        // The loop clicks the EUR row. getCurrencyCode is checked with no idling in between, so
        // the change must apply during the click itself.
        for (int i = 0; i < currencies.getCount(); i++) {
            if (((Currency) currencies.getItemAtPosition(i)).currencyCode.equals("EUR")) shadowOf(currencies).performItemClick(i);
        }
        assertEquals("EUR", activity.getCurrencyCode());
        // The bag seeded at the start, P204 navy M, must show its subtotal in euros as €81.00 once
        // the cart reloads.
        ShopStand.idleUntil(() -> ((TextView) activity.findViewById(R.id.cart_subtotal)).getText().toString().equals("€81.00"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cart_currency_toggle_layout).getVisibility());
    }

    @Test
    public void betaOptionsAddAndSelectEnvironments() {
        MainActivity activity = ShopStand.launch();
        // Beta options has no menu row; it is opened by posting a BETA_OPTIONS NavigationEvent on
        // the bus.
        activity.getEventBus().post(new NavigationEvent(NavigationEvent.PageType.BETA_OPTIONS));
        ShopStand.idleUntil(() -> activity.getVisibleFragment() instanceof BetaOptionsFragment && list(activity, R.id.beta_api_list) != null);
        // The starting count is kept so the add can be checked as one more, however many
        // environments were preset.
        int apis = list(activity, R.id.beta_api_list).getCount();

        activity.findViewById(R.id.beta_add_api).performClick();
        // The add dialog is taken as the latest dialog shown after the button click.
        Dialog add = ShadowDialog.getLatestDialog();
        String api = "https://localhost:8443/api";
        ((EditText) add.findViewById(R.id.environment_text_field)).setText(api);
        add.findViewById(R.id.environment_add_button).performClick();
        ShopStand.idleUntil(() -> !add.isShowing());
        assertEquals(apis + 1, list(activity, R.id.beta_api_list).getCount());
        // Adding the environment also selects it: resolving "/" against the API URL must give back
        // exactly the entered URL.
        assertEquals(api, activity.getEnvironmentSettings().resolveApiUrl("/").build().toString());

        ListView webviews = list(activity, R.id.beta_webview_list);
        shadowOf(webviews).performItemClick(0);
        // Clicking the first webview row makes that row's item the app URL.
        assertEquals(webviews.getItemAtPosition(0), activity.getEnvironmentSettings().getAppUrl());
    }

    @Test
    public void homeAndLookbooksLoadAndAPageLinkOpensItsScreen() {
        MainActivity activity = ShopStand.launch();
        WebView home = (WebView) activity.getVisibleFragment().getView();
        // Home is a WebView whose last loaded URL is the app URL resolved with "/".
        assertEquals(activity.getEnvironmentSettings().resolveAppUrl("/").build().toString(), shadowOf(home).getLastLoadedUrl());

        ShopStand.tapMenu(activity, "Lookbooks");
        ShopStand.idleUntil(() -> activity.getVisibleFragment() instanceof LookbooksFragment && activity.getVisibleFragment().getView() != null);
        WebView lookbooks = (WebView) activity.getVisibleFragment().getView();
        // Lookbooks loads a fixed path under the app URL.
        assertEquals(activity.getEnvironmentSettings().getAppUrl() + "/ci/4/lb/latest-lookbooks.html", shadowOf(lookbooks).getLastLoadedUrl());

        ShopStand.tapMenu(activity, "Home");
        ShopStand.idleUntil(() -> activity.getVisibleFragment() instanceof HomeFragment && activity.getVisibleFragment().getView() != null);
        WebView page = (WebView) activity.getVisibleFragment().getView();
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mivovo://brw/categories/c-shoes/products");
        ShopStand.idleUntil(() -> activity.getVisibleFragment() instanceof BrowseFragment
                && activity.findViewById(R.id.assortment_grid) != null
                && ((GridView) activity.findViewById(R.id.assortment_grid)).getCount() == 4);
        // The title is awaited on its own because it can update after the grid fills.
        ShopStand.idleUntil(() -> ((TextView) activity.findViewById(R.id.action_bar_title)).getText().toString().equals("Shoes"));
    }
}
