/*
 * Hosts the whole app in one activity: onCreate builds the action bar, the two drawers and the
 * controller that turns navigation events into screens, and the menu fragment is added last.
 * Screens live in a FragmentStack whose root is replaced by presentTopLevelFragment and grown by
 * presentFragment; each change ends in onBackStackChanged, which sets the bar's title, left button
 * and right buttons from the visible fragment. Back and the bar's buttons are answered here in a
 * fixed order of drawers, modal and stack. The SBApplicationContext methods each forward to the
 * application, fetched anew through app().
 */
package com.mivovo.mivovo;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mivovo.mivovo.analytics.SBAnalyticsManager;
import com.mivovo.mivovo.cart.CartController;
import com.mivovo.mivovo.cart.CartFragment;
import com.mivovo.mivovo.components.api.ApiClient;
import com.mivovo.mivovo.components.util.FontManager;
import com.mivovo.mivovo.components.util.FragmentStack;
import com.mivovo.mivovo.components.util.Serializer;
import com.mivovo.mivovo.components.util.SharedPreferencesDataStore;
import com.mivovo.mivovo.details.ProductDetailFragment;
import com.mivovo.mivovo.errors.ErrorManager;
import com.mivovo.mivovo.features.FeaturesManager;
import com.mivovo.mivovo.login.LoginManager;
import com.mivovo.mivovo.navigation.NavigationEvent;
import com.mivovo.mivovo.navigation.NavigationFragment;
import com.mivovo.mivovo.onboarding.OnboardingLanguageDialog;
import com.mivovo.mivovo.products.BrowseFragment;
import com.mivovo.mivovo.promotions.PromotionManager;
import com.mivovo.mivovo.util.FragmentWithTitle;
import com.mivovo.mivovo.view.RightDrawer;
import com.mivovo.mivovo.view.SBActionBar;
import com.mivovo.mivovo.wishlist.WishListFragment;
import com.squareup.picasso.Picasso;

import java.util.EnumSet;

import de.greenrobot.event.EventBus;

/**
 * The app's only activity: the action bar, the menu drawer (NavigationFragment), the bag drawer
 * (CartFragment) and the screens, which MainActivityController presents on NavigationEvents. As
 * an SBApplicationContext it hands every call to the one SBApplication, recording itself as the
 * current activity.
 */
public class MainActivity extends Activity implements SBApplicationContext, MainActivityController.Activity,
        FragmentManager.OnBackStackChangedListener, SBActionBar.ButtonListener {

    /**
     * Read once in onCreate from the application's isTablet() answer; later changes to that answer
     * are not seen here.
     */
    boolean _isTablet;
    SBActionBar _actionBar;
    /**
     * Created once in onCreate and hosted by the right drawer for the activity's whole life; it is
     * never pushed on the FragmentStack.
     */
    CartFragment _cartFragment;
    NavigationFragment _navigationFragment;

    private DrawerLayout _drawerLayout;
    private View _leftDrawer;
    private RightDrawer _rightDrawer;
    /**
     * Null until the first screen is presented; presentFragment checks for that and makes its
     * fragment the root instead of pushing it.
     */
    private FragmentStack _fragmentStack;
    /**
     * The single modal dialog tracked at a time, so that back and presentModalFragment can dismiss
     * it; null when none is tracked.
     */
    private DialogFragment _modalFragment;
    private MainActivityController _controller;
    private ApplicationLifecycleListener _lifecycle;
    /**
     * The title the visible screen set; the bag's title while it is open is not one.
     */
    private CharSequence _screenTitle;

    /**
     * Looks the application up on every call instead of caching it in a field.
     */
    private SBApplication app() {
        return SBApplication.getInstance(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The screens are set up anew, not restored
        super.onCreate(null);
        // Called only for what getInstance does with this activity, before anything below asks the
        // application for state.
        app();
        setContentView(R.layout.activity_main);
        _isTablet = isTablet();

        // The bar is built in code and inserted at index 0 of the content layout so it sits above
        // the screens, then handed to the cart controller.
        _actionBar = new SBActionBar(this);
        _actionBar.setButtonListener(this);
        ((LinearLayout) findViewById(R.id.main_content_layout)).addView(_actionBar, 0);
        getCartController().setActionBar(_actionBar);

        _drawerLayout = (DrawerLayout) findViewById(R.id.main_drawer_layout);
        _leftDrawer = findViewById(R.id.main_left_drawer);
        _drawerLayout.addDrawerListener(new MainActivityDrawerListener(this));
        // Back stack changes in the activity's fragment manager drive onBackStackChanged, which
        // redraws the bar.
        getFragmentManager().addOnBackStackChangedListener(this);

        // Both registrations are made on the Application, which outlives the activity, so
        // onDestroy removes them or the application would keep calling into a destroyed activity.
        _lifecycle = new ApplicationLifecycleListener(this, this);
        getApplication().registerActivityLifecycleCallbacks(_lifecycle);
        getApplication().registerComponentCallbacks(_lifecycle);

        // Subscribed before the menu's first load, which opens Home
        _controller = new MainActivityController(this, this);
        _controller.subscribe();

        _cartFragment = new CartFragment();
        _rightDrawer = RightDrawer.newInstance(_drawerLayout, (FrameLayout) findViewById(R.id.main_right_drawer));
        // The bag loads itself, and the count with it, when it resumes
        _rightDrawer.attachContent(this, _cartFragment);

        _navigationFragment = new NavigationFragment();
        getFragmentManager().beginTransaction().replace(R.id.main_left_drawer, _navigationFragment).commit();

        if (shouldShowOnBoardingFragment()) {
            new OnboardingLanguageDialog(this).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // As in onCreate, app() runs again each time the activity comes back to the front.
        app();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribed first so no navigation event reaches the controller while the activity is
        // being torn down.
        _controller.unsubscribe();
        _rightDrawer.close(this);
        getApplication().unregisterActivityLifecycleCallbacks(_lifecycle);
        getApplication().unregisterComponentCallbacks(_lifecycle);
        super.onDestroy();
    }

    // ---- screens

    @Override
    public void presentFragment(Fragment fragment) {
        if (_fragmentStack == null) {
            presentTopLevelFragment(fragment);
        } else {
            // Clearing the title sets _screenTitle to null through onTitleChanged (unless the bag
            // is open), so a new screen without a title of its own does not inherit the previous
            // one.
            setTitle(null);
            _fragmentStack.push(fragment);
        }
    }

    @Override
    public void presentTopLevelFragment(Fragment fragment) {
        // Nothing to pop at start, where this runs while the menu's fragment is being set up
        if (_fragmentStack != null && _fragmentStack.size() > 0) {
            _fragmentStack.popToRootFragment();
        }
        setTitle(null);
        // A new FragmentStack on the same container takes the fragment as its root; whatever the
        // old stack had pushed was popped just above.
        _fragmentStack = new FragmentStack(getFragmentManager(), R.id.main_content, fragment);
        // A new root changes no back stack; the bar follows once it is in place
        _drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                onBackStackChanged();
            }
        });
    }

    @Override
    public void presentModalFragment(DialogFragment fragment) {
        // Any open modal is dismissed first, so only the newest is tracked; the dialog is tagged
        // with its simple class name.
        closeModalFragment();
        _modalFragment = fragment;
        fragment.show(getFragmentManager(), fragment.getClass().getSimpleName());
    }

    @Override
    public boolean closeModalFragment() {
        // The field is cleared before dismissing so a second call finds nothing; true is returned
        // only when a dialog was actually added, which lets onBackPressed stop there.
        DialogFragment modal = _modalFragment;
        _modalFragment = null;
        if (modal != null && modal.isAdded()) {
            modal.dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void popToRootFragment() {
        if (_fragmentStack != null) {
            _fragmentStack.popToRootFragment();
        }
    }

    @Override
    public Fragment getVisibleFragment() {
        // Null before the first screen exists.
        return _fragmentStack != null ? _fragmentStack.peek() : null;
    }

    @Override
    public void closeNavigationDrawer() {
        _drawerLayout.closeDrawer(_leftDrawer);
    }

    @Override
    public void closeCartDrawer() {
        _rightDrawer.closeDrawer();
    }

    /**
     * Back closes the menu, the bag, the refine drawer or a modal screen, then goes back a screen.
     */
    @Override
    public void onBackPressed() {
        // Checks run from the outermost layer inward; for example with the menu and bag closed, no
        // modal and a ProductDetailFragment pushed, back pops one screen and setTitle(null) lets
        // the revealed screen's title be set afresh.
        Fragment visible = getVisibleFragment();
        if (isNavOpen()) {
            closeNavigationDrawer();
        } else if (isCartOpen()) {
            closeCartDrawer();
        } else if (visible instanceof BrowseFragment && isRefineOpen()) {
            ((BrowseFragment) visible).closeDrawer();
        } else if (closeModalFragment()) {
            return;
        } else if (_fragmentStack != null && _fragmentStack.size() > 0) {
            setTitle(null);
            _fragmentStack.pop();
        } else {
            // With nothing pushed the default back runs, which finishes the activity.
            super.onBackPressed();
        }
    }

    /**
     * The bar follows the visible screen: its title, back or menu, and share where it shares.
     */
    @Override
    public void onBackStackChanged() {
        Fragment visible = getVisibleFragment();
        // A FragmentWithTitle supplies its title; any other screen gets _screenTitle, which is
        // null right after a push or pop because both clear it.
        setTitle(visible instanceof FragmentWithTitle ? ((FragmentWithTitle) visible).getTitle() : _screenTitle);
        // BACK whenever the stack holds pushed screens and HOME at the root, so the bar shows back
        // on pushed screens and the menu button at the root.
        _actionBar.setLeftActionState(_fragmentStack != null && _fragmentStack.size() > 0
                ? SBActionBar.LeftActionState.BACK : SBActionBar.LeftActionState.HOME);
        // Bag and search are offered on every screen; share is added only for the two screen types
        // that onActionBarSharePressed can share.
        EnumSet<SBActionBar.RightActionState> right = EnumSet.of(SBActionBar.RightActionState.CART, SBActionBar.RightActionState.SEARCH);
        if (visible instanceof ProductDetailFragment || visible instanceof WishListFragment) {
            right.add(SBActionBar.RightActionState.SHARABLE);
        }
        _actionBar.setRightActionState(right);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // _actionBar is null until onCreate builds it, and title changes before then only reach
        // the framework.
        if (_actionBar != null) {
            // While the bag is open its title is shown but not stored, so _screenTitle still holds
            // the screen's title for onBackStackChanged.
            if (!isCartOpen()) {
                _screenTitle = title;
            }
            _actionBar.setActionBarTitle(title);
        }
    }

    // ---- action bar

    @Override
    public void onActionBarLeftButtonPressed() {
        // Toggles the menu drawer; whether it is open is asked of the application, not of the
        // DrawerLayout.
        if (isNavOpen()) {
            closeNavigationDrawer();
        } else {
            _drawerLayout.openDrawer(_leftDrawer);
        }
    }

    @Override
    public void onActionBarRightButtonPressed() {
        _rightDrawer.toggleDrawerOpenClosed(this);
    }

    @Override
    public void onActionBarSharePressed() {
        Fragment visible = getVisibleFragment();
        if (visible instanceof ProductDetailFragment) {
            ((ProductDetailFragment) visible).share();
        } else if (visible instanceof WishListFragment) {
            ((WishListFragment) visible).share();
        }
    }

    @Override
    public void onActionBarSearchPressed() {
        // Search opens like any other page, by posting a NavigationEvent for the subscribed
        // controller to act on.
        getEventBus().post(new NavigationEvent(NavigationEvent.PageType.SEARCH));
    }

    @Override
    public void onActionBarBackPressed() {
        // The bar's back button follows the same order of drawers, modal and stack as the system
        // back key.
        onBackPressed();
    }

    // ---- SBApplicationContext, handed to the application

    @Override
    public void closeKeyboard() {
        app().closeKeyboard();
    }

    /**
     * Each forwarder fetches the application on its call, so none of these answers is cached in
     * the activity.
     */
    @Override
    public SBAnalyticsManager getAnalyticsManager() {
        return app().getAnalyticsManager();
    }

    @Override
    public ApiClient getApiClient() {
        return app().getApiClient();
    }

    @Override
    public CartController getCartController() {
        return app().getCartController();
    }

    @Override
    public String getCountryCode() {
        return app().getCountryCode();
    }

    @Override
    public String getCurrencyCode() {
        return app().getCurrencyCode();
    }

    @Override
    public Activity getCurrentActivity() {
        return app().getCurrentActivity();
    }

    @Override
    public Serializer getDefaultSerializer() {
        return app().getDefaultSerializer();
    }

    @Override
    public EnvironmentSettings getEnvironmentSettings() {
        return app().getEnvironmentSettings();
    }

    @Override
    public ErrorManager getErrorManager() {
        return app().getErrorManager();
    }

    @Override
    public EventBus getEventBus() {
        return app().getEventBus();
    }

    @Override
    public FeaturesManager getFeaturesManager() {
        return app().getFeaturesManager();
    }

    @Override
    public FontManager getFontManager() {
        return app().getFontManager();
    }

    @Override
    public Picasso getImageLoader() {
        return app().getImageLoader();
    }

    @Override
    public String getLanguageCode() {
        return app().getLanguageCode();
    }

    @Override
    public String getLanguageNameInEnglish() {
        return app().getLanguageNameInEnglish();
    }

    @Override
    public <T> T getLocalService(Class<T> clazz) {
        return app().getLocalService(clazz);
    }

    @Override
    public LoginManager getLoginManager() {
        return app().getLoginManager();
    }

    @Override
    public PromotionManager getPromotionManager() {
        return app().getPromotionManager();
    }

    @Override
    public Context getRootContext() {
        return app().getRootContext();
    }

    @Override
    public SharedPreferencesDataStore getSharedPreferences() {
        return app().getSharedPreferences();
    }

    /**
     * The drawer states used by onBackPressed and onTitleChanged come from the application rather
     * than from _drawerLayout.
     */
    @Override
    public boolean isCartOpen() {
        return app().isCartOpen();
    }

    @Override
    public boolean isDefaultCurrencySelected() {
        return app().isDefaultCurrencySelected();
    }

    @Override
    public boolean isExistingUser() {
        return app().isExistingUser();
    }

    @Override
    public boolean isNavOpen() {
        return app().isNavOpen();
    }

    @Override
    public boolean isRefineOpen() {
        return app().isRefineOpen();
    }

    @Override
    public boolean isTablet() {
        return app().isTablet();
    }

    @Override
    public void resetLocales() {
        app().resetLocales();
    }

    @Override
    public void setCurrencyCode(String currencyCode) {
        app().setCurrencyCode(currencyCode);
    }

    @Override
    public void setLanguage(String languageCode, String countryCode) {
        app().setLanguage(languageCode, countryCode);
    }

    @Override
    public boolean shouldShowOnBoardingFragment() {
        return app().shouldShowOnBoardingFragment();
    }

    @Override
    public void showKeyboard(View view) {
        app().showKeyboard(view);
    }
}
