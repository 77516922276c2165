/*
 * Declares the application-wide services that SBApplication implements and records through
 * getInstance. These cover managers, the API client and image loader, preferences, locale and
 * currency settings, and checks on the keyboard and drawers of the current activity.
 */
package com.mivovo.mivovo;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.mivovo.mivovo.analytics.SBAnalyticsManager;
import com.mivovo.mivovo.cart.CartController;
import com.mivovo.mivovo.components.api.ApiClient;
import com.mivovo.mivovo.components.util.FontManager;
import com.mivovo.mivovo.components.util.Serializer;
import com.mivovo.mivovo.components.util.SharedPreferencesDataStore;
import com.mivovo.mivovo.errors.ErrorManager;
import com.mivovo.mivovo.features.FeaturesManager;
import com.mivovo.mivovo.login.LoginManager;
import com.mivovo.mivovo.promotions.PromotionManager;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

public interface SBApplicationContext {

    void closeKeyboard();

    SBAnalyticsManager getAnalyticsManager();

    ApiClient getApiClient();

    CartController getCartController();

    String getCountryCode();

    String getCurrencyCode();

    /**
     * In SBApplication this is the last activity passed to getInstance, or null before any has
     * been passed.
     */
    Activity getCurrentActivity();

    Serializer getDefaultSerializer();

    EnvironmentSettings getEnvironmentSettings();

    ErrorManager getErrorManager();

    EventBus getEventBus();

    FeaturesManager getFeaturesManager();

    FontManager getFontManager();

    Picasso getImageLoader();

    String getLanguageCode();

    String getLanguageNameInEnglish();

    <T> T getLocalService(Class<T> clazz);

    LoginManager getLoginManager();

    PromotionManager getPromotionManager();

    Context getRootContext();

    /**
     * Backs the locale and currency getters, which read their saved codes from this store.
     */
    SharedPreferencesDataStore getSharedPreferences();

    boolean isCartOpen();

    boolean isDefaultCurrencySelected();

    boolean isExistingUser();

    boolean isNavOpen();

    boolean isRefineOpen();

    boolean isTablet();

    void resetLocales();

    void setCurrencyCode(String currencyCode);

    /**
     * In SBApplication this also saves both codes, posts a LanguageEvent and reloads promotions.
     */
    void setLanguage(String languageCode, String countryCode);

    boolean shouldShowOnBoardingFragment();

    void showKeyboard(View view);

}
