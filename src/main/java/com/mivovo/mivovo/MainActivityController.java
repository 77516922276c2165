/*
 * Turns event bus messages into screen changes for the main activity, which it reaches only
 * through the nested Activity interface. After subscribe() registers it, login events close the
 * auth screen. Navigation events pick a fragment class by page, create it reflectively with the
 * event's arguments, and hand it to the activity as a pushed, top-level or modal fragment, usually
 * also closing one or both drawers. unsubscribe() removes the registration.
 */
package com.mivovo.mivovo;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.mivovo.mivovo.cart.CartFragment;
import com.mivovo.mivovo.checkout.CheckoutFragment;
import com.mivovo.mivovo.designers.DesignersFragment;
import com.mivovo.mivovo.details.ProductDetailFragment;
import com.mivovo.mivovo.details.ReviewsFragment;
import com.mivovo.mivovo.hearts.MyHeartsFragment;
import com.mivovo.mivovo.home.HomeFragment;
import com.mivovo.mivovo.login.LoginEvent;
import com.mivovo.mivovo.login.LoginFragment;
import com.mivovo.mivovo.lookbooks.LookbooksFragment;
import com.mivovo.mivovo.navigation.NavigationEvent;
import com.mivovo.mivovo.pages.PagesFragment;
import com.mivovo.mivovo.products.BrowseFragment;
import com.mivovo.mivovo.products.SearchFragment;
import com.mivovo.mivovo.products.SearchResultsFragment;
import com.mivovo.mivovo.settings.SettingsFragment;
import com.mivovo.mivovo.settings.SettingsWebViewFragment;
import com.mivovo.mivovo.settings.beta.BetaOptionsFragment;
import com.mivovo.mivovo.settings.currency.CurrencyOptionsFragment;
import com.mivovo.mivovo.settings.language.LanguageOptionsFragment;
import com.mivovo.mivovo.wishlist.WishListFragment;

/**
 * This class maintains the event bus messaging for the MainActivity.
 */
public class MainActivityController
{
    private final String TAG = MainActivityController.class.getSimpleName();

    private final SBApplicationContext _ctx;
    private final Activity _activity;

    public MainActivityController(SBApplicationContext ctx, Activity activity)
    {
        _ctx = ctx;
        _activity = activity;
    }

    /**
     * Needs a no-argument constructor reachable by reflection; any exception from newInstance or
     * setArguments is rethrown as IllegalArgumentException carrying the class name.
     */
    private static <T extends Fragment> T newFragment(Class<T> type, Bundle args) throws IllegalArgumentException
    {
        try
        {
            T fragment = type.newInstance();
            fragment.setArguments(args);
            return fragment;
        }
        catch (Exception ex)
        {
            throw new IllegalArgumentException(type.getName() + " does not have a default constructor", ex);
        }
    }

    public void onEvent(LoginEvent event) {
        // Every auth page state except CLOSED_BY_USER_ACTION triggers a close; when the user
        // already closed it, nothing more is done.
        boolean closeAuthPage = LoginEvent.AuthPageState.CLOSED_BY_USER_ACTION != event.getAuthPageState();

        // Back navigation runs only when closeModalFragment returns false, so one event never
        // triggers both.
        if (closeAuthPage && !_activity.closeModalFragment()) {
            _activity.onBackPressed();
        }
    }

    public void onEventMainThread(NavigationEvent event)
    {
        switch (event.page)
        {
            case BACK:
                // Same fallback as for login: closing a modal is tried first, and back is pressed
                // only if that returns false.
                if (!_activity.closeModalFragment())
                    _activity.onBackPressed();
                break;

            case SEARCH:
                _activity.presentFragment(newFragment(SearchFragment.class, event.args));
                _activity.closeNavigationDrawer();
                break;

            case SEARCH_RESULTS:
                _activity.presentFragment(newFragment(SearchResultsFragment.class, event.args));
                break;

            case PRODUCT_BROWSE:
                // Any modal is closed first, and event.args must be non-null here. A "designer"
                // category_id pushes the browse screen onto the stack; any other value, including
                // a missing one, replaces it as a top-level screen.
                _activity.closeModalFragment();
                if("designer".equals(event.args.getString("category_id")))
                    _activity.presentFragment(newFragment(BrowseFragment.class, event.args));
                else
                    _activity.presentTopLevelFragment(newFragment(BrowseFragment.class, event.args));
                break;

            case PRODUCT_DETAIL:
                _activity.presentFragment(newFragment(ProductDetailFragment.class, event.args));
                closeDrawers();
                break;

            case HOME:
                // Closes the cart drawer and any modal but, unlike the other top-level pages
                // except HEARTS, not the navigation drawer.
                _activity.presentTopLevelFragment(newFragment(HomeFragment.class, event.args));
                _activity.closeCartDrawer();
                _activity.closeModalFragment();
                break;

            case LOOKBOOKS:
                _activity.presentTopLevelFragment(newFragment(LookbooksFragment.class, event.args));
                closeDrawers();
                break;

            case SETTINGS:
                _activity.presentTopLevelFragment(newFragment(SettingsFragment.class, event.args));
                closeDrawers();
                break;

            case SETTINGS_WEBVIEW:
                _activity.presentFragment(newFragment(SettingsWebViewFragment.class, event.args));
                break;

            case BETA_OPTIONS:
                _activity.presentFragment(newFragment(BetaOptionsFragment.class, event.args));
                break;

            case LANGUAGE_OPTIONS:
                _activity.presentFragment(newFragment(LanguageOptionsFragment.class, event.args));
                break;

            case CURRENCY_OPTIONS:
                _activity.presentFragment(newFragment(CurrencyOptionsFragment.class, event.args));
                break;

            case WISHLIST:
                _activity.presentTopLevelFragment(newFragment(WishListFragment.class, event.args));
                closeDrawers();
                break;

            case HEARTS:
                // With a user token, the args are changed in place to add personal=true and a
                // top-level BrowseFragment is shown; without one, MyHeartsFragment is pushed
                // instead. Either way only the cart drawer is closed.
                if (_ctx.getEnvironmentSettings().hasUserToken()) {
                    event.args.putBoolean("personal", true);
                    _activity.presentTopLevelFragment(newFragment(BrowseFragment.class, event.args));
                } else {
                    _activity.presentFragment(newFragment(MyHeartsFragment.class, event.args));
                }
                _activity.closeCartDrawer();
                break;

            case DESIGNERS:
                _activity.presentTopLevelFragment(newFragment(DesignersFragment.class, event.args));
                closeDrawers();
                break;

            case CHECKOUT:
                // Checkout, login and pages go through presentModalFragment, which takes a
                // DialogFragment, so those fragment classes must be dialog fragments.
                _activity.presentModalFragment(newFragment(CheckoutFragment.class, event.args));
                break;

            case LOGIN:
                _activity.presentModalFragment(newFragment(LoginFragment.class, event.args));
                break;

            case CART:
                _activity.presentFragment(newFragment(CartFragment.class, event.args));
                break;

            case PAGES:
                _activity.presentModalFragment(newFragment(PagesFragment.class, event.args));
                break;

            case REVIEWS:
                _activity.presentFragment(newFragment(ReviewsFragment.class, event.args));
                break;
            case BROWSER:
                // Opens www_path with ACTION_VIEW, started from the context's current activity
                // rather than through the Activity interface.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(event.args.getString("www_path")));
                _ctx.getCurrentActivity().startActivity(browserIntent);
                break;

            default:
                // Any page without a case here throws, so each new page value needs its own case.
                throw new IllegalArgumentException("Invalid navigation page: " + event.page);
        }
    }

    /**
     * Shared by pages that should leave both drawers shut.
     */
    private void closeDrawers()
    {
        _activity.closeNavigationDrawer();
        _activity.closeCartDrawer();
    }

    public void subscribe()
    {
        _ctx.getEventBus().register(this);
    }

    public void unsubscribe()
    {
        _ctx.getEventBus().unregister(this);
    }

    /**
     * The hosting screen as seen by this controller. presentFragment, presentTopLevelFragment and
     * presentModalFragment are the three ways a page is shown, and the boolean from
     * closeModalFragment drives the back fallback above.
     */
    public interface Activity
    {
        void onBackPressed();

        void presentFragment(Fragment fragment);

        void presentTopLevelFragment(Fragment fragment);

        void presentModalFragment(DialogFragment fragment);

        void popToRootFragment();

        void closeNavigationDrawer();

        void closeCartDrawer();

        boolean closeModalFragment();

        Fragment getVisibleFragment();
    }
}
