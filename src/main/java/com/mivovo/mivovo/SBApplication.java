/*
 * Acts as the process-wide Android Application and implements SBApplicationContext, handing out
 * managers, networking, image loading, preferences and locale settings. onCreate builds the
 * service map and registers four managers. It then installs a TLS context as the platform default
 * and installs the Picasso singleton. After that it applies fonts and the saved language, loads
 * promotions and starts reporting. Most getters create their object on first call and cache it in
 * a field. Several of them pass getInstance(this), which records this application in the static
 * _ctx that setLanguage, setCurrencyCode and enableReporting read. Locale choices persist in the
 * SharedPreferencesDataStore, and language changes are broadcast on the EventBus.
 */
package com.mivovo.mivovo;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.widget.DrawerLayout;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.crashlytics.android.Crashlytics;
import com.newrelic.agent.android.NewRelic;
import com.mivovo.mivovo.analytics.SBAnalyticsManager;
import com.mivovo.mivovo.cart.CartController;
import com.mivovo.mivovo.components.api.ApiClient;
import com.mivovo.mivovo.components.api.impl.DefaultApiClient;
import com.mivovo.mivovo.components.api.impl.LoggingInterceptor;
import com.mivovo.mivovo.components.api.impl.SatsumaInterceptor;
import com.mivovo.mivovo.components.util.BaseManager;
import com.mivovo.mivovo.components.util.FontManager;
import com.mivovo.mivovo.components.util.GsonSerializer;
import com.mivovo.mivovo.components.util.Serializer;
import com.mivovo.mivovo.components.util.SharedPreferencesDataStore;
import com.mivovo.mivovo.errors.ErrorManager;
import com.mivovo.mivovo.features.FeaturesManager;
import com.mivovo.mivovo.login.LoginManager;
import com.mivovo.mivovo.navigation.RootCategory;
import com.mivovo.mivovo.promotions.PromotionManager;
import com.mivovo.mivovo.routing.URLRoutingManager;
import com.mivovo.mivovo.settings.language.LanguageEvent;
import com.mivovo.mivovo.util.SBCookieManager;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;
import com.tune.Tune;
import com.tune.ma.application.TuneApplication;

import de.greenrobot.event.EventBus;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.Arrays;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class SBApplication extends TuneApplication implements SBApplicationContext {

    // Default locales
    private static final Locale DEFAULT_LOCALE = Locale.US;
    /**
     * With Locale.US these resolve to "USD", "US" and "en". They are the fallbacks the getters use
     * when no selection is saved in preferences.
     */
    private static final String DEFAULT_CURRENCY_CODE = Currency.getInstance(DEFAULT_LOCALE).getCurrencyCode();
    private static final String DEFAULT_COUNTRY_CODE = DEFAULT_LOCALE.getCountry();
    private static final String DEFAULT_LANGUAGE_CODE = DEFAULT_LOCALE.getLanguage();

    private static final List<String> ON_BOARDING_LANGUAGES = Arrays.asList("zh"); // Languages where the onboarding preference should be shown, ex: zh
    /**
     * userIsInOnboardingLocale matches the device locale's language against the first list or its
     * country against the second, and either match counts. For example, en_SG or zh_US qualify,
     * while en_US does not.
     */
    private static final List<String> ON_BOARDING_COUNTRIES = Arrays.asList("CN", "TW", "HK", "SG", "MO"); // Countries where the onboarding preference should be shown and the CN cdn is used

    private static SBApplicationContext _ctx; // Keeps track of the last activity to use the context
    private static Activity _activity; // The last activity recorded, which getCurrentActivity gives
    private final String TAG = SBApplication.class.getSimpleName();

    private SBAnalyticsManager _analyticsManager;
    private CartController _cartController;
    private EnvironmentSettings _environmentSettings = null;
    private EventBus _eventBus = null;
    private ErrorManager _errorManager = null;
    private FeaturesManager _featuresManager;
    private FontManager _fontManager;
    /**
     * Boxed so that null means not yet computed. isExistingUser fills it once and keeps the answer
     * for the life of the process.
     */
    private Boolean _isExistingUser;
    private LoginManager _loginManager = null;
    private PromotionManager _promotionManager;
    private Serializer _serializer = null;
    private SharedPreferencesDataStore _preferences;
    private String _versionName;
    private String _versionString;
    /**
     * Keyed by each manager's concrete runtime class. It is filled in onCreate through
     * registerLocalService and read by getLocalService.
     */
    private Map<Class, BaseManager> _services;
    private OkHttpClient _httpClient = null;
    private SSLContext _SSLContext = null;
    private Picasso _imageLoader = null;
    private int _versionCode;
    private ApiClient _apiClient = null;

    /**
     * Returns the application context
     *
     * @param ctx
     * @return
     */
    public static SBApplication getInstance(Context ctx) {

        // A context implementing SBApplicationContext becomes the static _ctx, and an Activity
        // becomes the one getCurrentActivity returns, so any activity passing itself here is
        // tracked as current. The cast on the return requires the application context to be an
        // SBApplication.
        if(ctx instanceof SBApplicationContext) {
            _ctx = (SBApplicationContext) ctx;
        }
        if(ctx instanceof Activity) {
            _activity = (Activity) ctx;
        }

        return (SBApplication) ctx.getApplicationContext();

    }

    @Override
    public void onCreate() {

        super.onCreate();

        // Version info is read first so the startup log line can include it. If the lookup fails,
        // _versionString stays null and the log prints "null".
        readVersionInfo();
        Log.d(TAG, String.format(Locale.US, "Starting %s %s", getString(R.string.app_name), _versionString));

        // android.util.ArrayMap only exists from API 19 (KitKat), so older devices get a HashMap.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            _services = new HashMap<Class, BaseManager>();
        }
        else {
            _services = new ArrayMap<Class, BaseManager>();
        }

        // Each registration throws IllegalArgumentException if the same concrete class is already
        // present. These instances are reached only through getLocalService and are separate from
        // the fields that the lazy getters fill.
        registerLocalService(new FontManager(this));
        registerLocalService(new URLRoutingManager(this));
        registerLocalService(new ErrorManager(this));
        registerLocalService(new LoginManager(this));

        // Installing the context as SSLContext's default and as HttpsURLConnection's default
        // socket factory makes code using those platform APIs share it, not only the OkHttp
        // clients built below.
        SSLContext sslContext = getSSLContext();
        if(sslContext != null) {

            SSLContext.setDefault(sslContext);
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());

        }

        // This must run before anything calls Picasso.with, because setSingletonInstance throws
        // once a singleton exists. getImageLoader builds the instance on the shared OkHttp client.
        Picasso.setSingletonInstance(getImageLoader());

        SBCookieManager.initialize(this);

        // overrideDefaultFonts calls getFontManager, whose getInstance(this) sets the static _ctx
        // to this application before updateLanguage needs it inside setLanguage.
        overrideDefaultFonts();
        updateLanguage();

        getPromotionManager().reloadPromotions(true);
        // Called only for its side effect of creating the features manager and registering it on
        // the EventBus.
        getFeaturesManager();
        enableReporting();

        // Runs after updateLanguage, so the check sees any saved language. Matching devices get
        // the CN CDN URL from resources in the environment settings.
        if (userIsInOnboardingLocale()){
            _environmentSettings.setCdnUrl(getString(R.string.CDN_CN_URL));
        }

    }

    /**
     * Enables Crashlytics, New Relic and Tune reporting and configures analytics
     */
    private void enableReporting(){
        // Crashlytics starts through Fabric, while New Relic runs over SSL with its own crash
        // reporting turned off. Keys and IDs come from string resources.
        Fabric.with(this, new Crashlytics());
        NewRelic.withApplicationToken(getString(R.string.NEWRELIC_API_KEY))
                .withCrashReportingEnabled(false)
                .usingSsl(true)
                .start(this);
        Tune.init(this,getString(R.string.TUNE_ADVERTISER_ID),getString(R.string.TUNE_CONVERSION_KEY));

        // configure analytics
        _ctx.getAnalyticsManager().configureAnalytics();
        // get and set the userId in tracker if present
        if (getSharedPreferences().exist(getString(R.string.SB_USER_HASH))) {
            // Because _ctx is this application, the getAnalyticsManager call above has filled
            // _analyticsManager, so the field can be used directly. A stored user hash becomes the
            // analytics user id.
            _analyticsManager.setUserId(getSharedPreferences().findById(getString(R.string.SB_USER_HASH), String.class));
        }
        // EventBus.register throws for a subscriber that is already registered, so this check
        // prevents a double registration.
        if (!getEventBus().isRegistered(_analyticsManager)) {
            getEventBus().register(_analyticsManager);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        // Reapplies the saved language after each configuration change so the user's choice
        // overrides the configuration the system supplies. Each reapply also reposts LanguageEvent
        // and reloads promotions.
        updateLanguage();

    }

    /**
     * Pulls the current versioning info
     *
     */
    private void readVersionInfo() {

        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);

            _versionName = info.versionName;
            _versionCode = info.versionCode;
            // Formats the VERSION_STRING resource with the version name and code as its arguments.
            _versionString = getString(R.string.VERSION_STRING, _versionName, _versionCode);

        } catch (PackageManager.NameNotFoundException e) {

            // On failure the fields keep their defaults: a null name and string, and a code of 0.
            Log.wtf(TAG, e);

        }

    }

    /**
     * Override default fonts only supports 3 styles {@link android.graphics.Typeface.Style}:
     * - Regular,
     * - Italic,
     * - Bold.
     */
    private void overrideDefaultFonts() {

        // Bold font as the italic style
        getFontManager().loadTypefaceAs("GT-America-Standard-Bold.otf", FontManager.Font.BOLD_FONT.name());
        getFontManager().loadTypeface("GT-America-Standard-Bold.otf", Typeface.ITALIC);

        // Medium font as the bold style
        getFontManager().loadTypefaceAs("GT-America-Standard-Medium.otf", FontManager.Font.BOOK_FONT.name());
        getFontManager().loadTypeface("GT-America-Standard-Medium.otf", Typeface.BOLD);

        // Light font as the regular style
        getFontManager().loadTypefaceAs("GT-America-Standard-Light.otf", FontManager.Font.MEDIUM_FONT.name());
        getFontManager().loadTypeface("GT-America-Standard-Light.otf", Typeface.NORMAL);

    }

    /**
     * Registers a local service managed by the application
     *
     * @param service
     * @return
     */
    private <T extends BaseManager> T registerLocalService(T service) {

        // The key is the runtime class, so getLocalService finds a manager only by its exact
        // concrete class. Asking for a superclass or interface throws.
        Class<?> clazz = service.getClass();
        if(_services.containsKey(clazz)) {
            throw new IllegalArgumentException("Service already registered: " + clazz.getName());
        }
        else {
            _services.put(service.getClass(), service);
        }

        return service;

    }

    public String getVersionName() {
        return _versionName;
    }

    public int getVersionCode() {
        return _versionCode;
    }

    public String getBuildTargetName() {
        return "";
    }

    public String getVersionString() {
        return _versionString;
    }

    private OkHttpClient getHttpClient() {

        if(_httpClient == null) {

            // Built once and shared by getImageLoader. Images therefore use this disk cache, these
            // timeouts and both interceptors.
            _httpClient = new OkHttpClient();
            _httpClient.setCache(createHttpCache());

            _httpClient.setRetryOnConnectionFailure(true);
            // Reads and writes may wait 30 s and connecting 15 s before failing.
            // retryOnConnectionFailure lets OkHttp try another route or connection.
            _httpClient.setReadTimeout(30, TimeUnit.SECONDS);
            _httpClient.setWriteTimeout(30, TimeUnit.SECONDS);
            _httpClient.setConnectTimeout(15, TimeUnit.SECONDS);

            // Force SSL Checking
            SSLContext sslContext = getSSLContext();
            if(sslContext != null) {
                // Without a context, OkHttp keeps its default socket factory.
                _httpClient.setSslSocketFactory(sslContext.getSocketFactory());
            }

            // Interceptors
            _httpClient.interceptors().add(new LoggingInterceptor());

            // Satsuma Interceptor
            _httpClient.interceptors().add(new SatsumaInterceptor(this));

        }

        return _httpClient;

    }

    /**
     * Create the application cache
     *
     * @return
     */
    private Cache createHttpCache() {

        Cache cache = null;

        try {

            // getCacheDir is app-private storage that the system may clear when space is low. The
            // size limit is 100 × 1024 × 1024 = 104,857,600 bytes.
            File cacheDir = getCacheDir();

            // Max - 100MB cache
            cache = new Cache(cacheDir, 100 * 1024 * 1024);

        } catch(RuntimeException ex) {

            // Notify us, but don't crash the app
            Log.e(TAG, "Unable to create http cache. Cache disabled.", ex);

        }

        // Null when the Cache constructor threw; the caller passes it straight to setCache.
        return cache;

    }

    /**
     * Initialize secure connections only
     */
    private SSLContext getSSLContext() {

        if(_SSLContext == null) {

            TrustManager[] chain = null;
            try {
                _SSLContext = SSLContext.getInstance("TLS");
                // Passing null for the key managers, trust managers and random source makes init
                // use the platform defaults. Certificates are therefore checked against the system
                // trust store.
                _SSLContext.init(null, chain, null);
            } catch(Exception ex) {

                Log.wtf(TAG, ex);
                // Reset to null so callers skip setting a socket factory. The next call tries
                // again because the field is still null.
                _SSLContext = null;

            }

        }

        return _SSLContext;

    }

    @Override
    public EnvironmentSettings getEnvironmentSettings() {

        if(_environmentSettings == null) {
            _environmentSettings = new EnvironmentSettings(this);
        }

        return _environmentSettings;

    }

    @Override
    public EventBus getEventBus() {

        if(_eventBus == null) {

            _eventBus = new EventBus();

        }

        return _eventBus;

    }

    @Override
    public ApiClient getApiClient() {

        if(_apiClient == null) {

            // A separate client from getHttpClient. It has no disk cache, custom timeouts or
            // logging interceptor, only the TLS factory and the Satsuma interceptor.
            OkHttpClient http = new OkHttpClient();

            SSLContext sslContext = getSSLContext();
            if(sslContext != null) {
                http.setSslSocketFactory(sslContext.getSocketFactory());
            }

            // Satsuma Interceptor
            http.interceptors().add(new SatsumaInterceptor(this));

            _apiClient = new DefaultApiClient(this, http, _serializer, getEnvironmentSettings());
        }

        return _apiClient;

    }

    @Override
    public ErrorManager getErrorManager() {

        if(_errorManager == null) {

            // getInstance(this) returns this application and also records it as _ctx; the other
            // manager getters follow the same pattern.
            _errorManager = new ErrorManager(getInstance(this));

        }

        return _errorManager;

    }

    @Override
    public LoginManager getLoginManager() {

        if(_loginManager == null) {

            _loginManager = new LoginManager(getInstance(this));

        }

        return _loginManager;

    }

    @Override
    public SBAnalyticsManager getAnalyticsManager() {

        if(_analyticsManager == null) {

            _analyticsManager = new SBAnalyticsManager(getInstance(this));

        }

        return _analyticsManager;

    }

    @Override
    public PromotionManager getPromotionManager() {

        if(_promotionManager == null) {

            _promotionManager = new PromotionManager(getInstance(this));

            // Registration happens only when the manager is first created, and only if it is not
            // already registered, so each manager subscribes to the bus once.
            if(!getEventBus().isRegistered(_promotionManager)) {
                getEventBus().register(_promotionManager);
            }

        }

        return _promotionManager;

    }

    @Override
    public FeaturesManager getFeaturesManager() {

        if(_featuresManager == null) {

            _featuresManager = new FeaturesManager(getInstance(this));

            if(!getEventBus().isRegistered(_featuresManager)) {
                getEventBus().register(_featuresManager);
            }

        }

        return _featuresManager;

    }

    @Override
    public FontManager getFontManager() {

        if(_fontManager == null) {

            _fontManager = new FontManager(getInstance(this));

        }

        return _fontManager;

    }

    @Override
    public Picasso getImageLoader() {

        if(_imageLoader == null) {

            // Decoded bitmaps are kept in a memory LruCache sized from the context.
            _imageLoader = new Picasso.Builder(this).downloader(new OkHttpDownloader(getHttpClient())).memoryCache(new LruCache(this)).build();

        }

        return _imageLoader;

    }

    @Override
    public Context getRootContext() {
        return this;
    }

    @Override
    public Serializer getDefaultSerializer() {

        if(_serializer == null) {
            _serializer = new GsonSerializer();
        }

        return _serializer;

    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getLocalService(Class<T> clazz) {

        // Because each map value is stored under its own runtime class, a value found here is
        // always an instance of clazz. A missing entry throws IllegalArgumentException.
        T impl = (T) _services.get(clazz);
        if(impl == null) {
            throw new IllegalArgumentException("Service not found for " + clazz.getName());
        }

        return impl;

    }

    @Override
    public CartController getCartController() {

        if(_cartController == null) {
            _cartController = new CartController(this, null);
        }

        return _cartController;

    }

    @Override
    public Activity getCurrentActivity() {

        // Null until an activity has been recorded through getInstance.
        return _activity;

    }

    /**
     * Sets the desired language
     *
     * @param languageCode
     * @param countryCode
     */
    @Override
    public void setLanguage(String languageCode, String countryCode) {

        // For example, ("zh", "TW") gives the locale zh_TW. It becomes the JVM default and the
        // resources' locale, so later string lookups use it.
        Locale locale = new Locale(languageCode, countryCode);

        // Apply language changes
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getRootContext().getResources().updateConfiguration(config, null);

        // Save locales
        _ctx.getSharedPreferences().save(getString(R.string.SELECTED_LANGUAGE_CODE_KEY), languageCode);
        // Both codes are saved so updateLanguage can reapply them on the next start and
        // appPreferencesAreSet treats the choice as made.
        _ctx.getSharedPreferences().save(getString(R.string.SELECTED_COUNTRY_CODE_KEY), countryCode);

        // Broadcast language change
        LanguageEvent evt = new LanguageEvent(languageCode, countryCode);
        // Posted after saving, so subscribers that read the preferences see the new codes.
        _ctx.getEventBus().post(evt);

        // Promotions are reloaded after every language change, including each reapply from
        // updateLanguage.
        getPromotionManager().reloadPromotions(true);

    }

    /**
     * Updates the language
     */
    public void updateLanguage() {
        // With null as the fallback, nothing is applied until both a language and a country have
        // been saved, so a first launch keeps the device locale.
        String languageCode = getPreferenceByKey(R.string.SELECTED_LANGUAGE_CODE_KEY, null);
        String countryCode = getPreferenceByKey(R.string.SELECTED_COUNTRY_CODE_KEY, null);
        if (languageCode != null && countryCode != null){
            setLanguage(languageCode, countryCode);
        }
    }

    /**
     * Sets the currency
     *
     * @param currencyCode
     */
    @Override
    public void setCurrencyCode(String currencyCode) {

        // The code is only persisted: no event is posted and no configuration changes. Readers
        // pick up the new code through getCurrencyCode.
        _ctx.getSharedPreferences().save(getString(R.string.SELECTED_CURRENCY_CODE_KEY), currencyCode);

    }

    @Override
    public SharedPreferencesDataStore getSharedPreferences() {

        if(_preferences == null) {
            // Named by the SHARED_PREFERENCES resource, and it uses the default Gson serializer
            // for stored values.
            _preferences = new SharedPreferencesDataStore(getRootContext(), getString(R.string.SHARED_PREFERENCES), getDefaultSerializer());
        }

        return _preferences;

    }

    @Override
    public String getCurrencyCode() {

        // Falls back to "USD" when no currency has been saved.
        return getPreferenceByKey(R.string.SELECTED_CURRENCY_CODE_KEY, DEFAULT_CURRENCY_CODE);

    }

    @Override
    public String getCountryCode() {

        return getPreferenceByKey(R.string.SELECTED_COUNTRY_CODE_KEY, DEFAULT_COUNTRY_CODE);

    }

    @Override
    public String getLanguageCode() {

        return getPreferenceByKey(R.string.SELECTED_LANGUAGE_CODE_KEY, DEFAULT_LANGUAGE_CODE);

    }

    @Override
    public String getLanguageNameInEnglish() {
        // Names the JVM default locale's language in English, for example "Chinese" for zh, so it
        // reflects setLanguage once that has run.
        return  Locale.getDefault().getDisplayLanguage(DEFAULT_LOCALE);
    }

    @Override
    public boolean isDefaultCurrencySelected() {

        // The comparison ignores case, so a saved "usd" also counts as the default.
        return DEFAULT_CURRENCY_CODE.equalsIgnoreCase(getCurrencyCode());

    }

    @Override
    public void resetLocales() {

        // Deleting all three keys makes the getters fall back to the US defaults and makes
        // shouldShowOnBoardingFragment true again for onboarding locales. A recorded current
        // activity is required for the final finish call.
        getSharedPreferences().delete(getRootContext().getString(R.string.SELECTED_LANGUAGE_CODE_KEY));
        getSharedPreferences().delete(getRootContext().getString(R.string.SELECTED_CURRENCY_CODE_KEY));
        getSharedPreferences().delete(getRootContext().getString(R.string.SELECTED_COUNTRY_CODE_KEY));
        getCurrentActivity().finish();
    }

    @Override
    public void showKeyboard(View view) {

        // The keyboard is forced open only when the view accepted focus; requestFocus returns
        // false for views that are not focusable.
        Boolean isViewFocused = view.requestFocus();
        if (isViewFocused){
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }

    }

    @Override
    public void closeKeyboard() {

        // The window token comes from the recorded activity's focused view. With no activity or no
        // focused view, nothing happens.
        if(getCurrentActivity() != null) {
            View view = getCurrentActivity().getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                view.clearFocus();
            }
        }

    }

    @Override
    public boolean isNavOpen() {

        // Returns false when no activity has been recorded. Otherwise the recorded activity's
        // layout must contain main_drawer_layout as a DrawerLayout, along with the
        // main_left_drawer panel.
        return (getCurrentActivity() != null) ? ((DrawerLayout) getCurrentActivity().findViewById(R.id.main_drawer_layout))
                .isDrawerOpen(getCurrentActivity().findViewById(R.id.main_left_drawer)) : false;

    }

    @Override
    public boolean isCartOpen() {

        // Same check as isNavOpen, against the main_right_drawer panel.
        return (getCurrentActivity() != null) ? ((DrawerLayout) getCurrentActivity().findViewById(R.id.main_drawer_layout))
                .isDrawerOpen(getCurrentActivity().findViewById(R.id.main_right_drawer)) : false;

    }

    @Override
    public boolean isRefineOpen() {

        // Same check as isNavOpen, against the assortment_right_drawer panel.
        return (getCurrentActivity() != null) ? ((DrawerLayout) getCurrentActivity().findViewById(R.id.main_drawer_layout))
                .isDrawerOpen(getCurrentActivity().findViewById(R.id.assortment_right_drawer)) : false;

    }

    @Override
    public boolean shouldShowOnBoardingFragment(){

        // For example, a zh_CN device with no saved language and country shows onboarding. Once
        // both codes are saved, or on an en_US device, it does not.
        return !appPreferencesAreSet() && userIsInOnboardingLocale();

    }

    @Override
    public boolean isExistingUser() {
        if (_isExistingUser == null) {
            // A RootCategory stored under the "home" key marks a returning user. The answer is
            // kept even if that entry changes later.
            _isExistingUser = getSharedPreferences().findById("home", RootCategory.class) != null;
        }
        return _isExistingUser;
    }

    private boolean appPreferencesAreSet(){
        // Both keys must exist; either one alone still counts as unset.
        Boolean hasLanguageCode = getSharedPreferences().exist(getString(R.string.SELECTED_LANGUAGE_CODE_KEY));
        Boolean hasCountryCode = getSharedPreferences().exist(getString(R.string.SELECTED_COUNTRY_CODE_KEY));

        return hasCountryCode && hasLanguageCode;
    }

    private boolean userIsInOnboardingLocale(){
        // Reads the resources' configured locale, which setLanguage may already have replaced with
        // the saved choice.
        Locale locale = getResources().getConfiguration().locale;
        boolean isOnBoardingCountry = ON_BOARDING_COUNTRIES.contains(locale.getCountry());
        boolean isOnBoardingLanguage = ON_BOARDING_LANGUAGES.contains(locale.getLanguage());

        return isOnBoardingCountry || isOnBoardingLanguage;
    }

    private String getPreferenceByKey(int key, String defaultVal) {
        // The key is a string resource id resolved to its text, and defaultVal is passed through
        // to findById as the fallback.
        String preferenceKey = getRootContext().getString(key);
        return getSharedPreferences().findById(preferenceKey, String.class, defaultVal);
    }

    // Currently returns true for all devices
    public boolean isCurrencyToggleEnabled() {
        return true;
    }

    @Override
    public boolean isTablet() {
        // Reads the is_tablet boolean resource for the current configuration.
        return getRootContext().getResources().getBoolean(R.bool.is_tablet);
    }

}
