package com.mivovo.mivovo.components.webview;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.mivovo.mivovo.R;
import com.mivovo.mivovo.SBApplication;
import com.mivovo.mivovo.SBApplicationContext;
import com.mivovo.mivovo.components.util.AssetReader;
import com.mivovo.mivovo.components.util.CachedAssetReader;
import com.mivovo.mivovo.components.webview.plugins.CloseButtonPlugin;
import com.mivovo.mivovo.components.webview.plugins.DatePickerPlugin;
import com.mivovo.mivovo.components.webview.plugins.DeviceInfoPlugin;
import com.mivovo.mivovo.components.webview.plugins.OrderConfirmationPlugin;
import com.mivovo.mivovo.components.webview.plugins.UrlDetectionPlugin;
import com.mivovo.mivovo.components.webview.plugins.WaitIndicatorPlugin;
import com.mivovo.mivovo.errors.ErrorEvent;
import com.mivovo.mivovo.util.SBCookieManager;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SBWebViewFragment extends DialogFragment {
    private static final String TAG = SBWebViewFragment.class.getSimpleName();

    /**
     * This reader is shared by every fragment instance. It is built from the first Context passed
     * to getSharedAssetReader.
     */
    private static CachedAssetReader _assetCache = null;
    /**
     * The webview for the current fragment
     */
    protected WebView _webview = null;

    protected List<SBWebViewPlugin> _plugins;

    /**
     * Cached reference to the SBApplicationContext, set onAttach.
     */
    private SBApplicationContext _ctx;

    /**
     * The fragment can either be embedded in an activity as a normal fragment,
     * or it can be created as a dialog with no title.
     */
    protected boolean _wantDialog = false;

    /**
     * True if the url content of the webview has been loaded.
     */
    private boolean _loaded = false;

    private WaitIndicatorPlugin _waitIndicatorPlugin;

    /**
     * Later calls ignore their ctx argument once the cache exists.
     */
    protected static CachedAssetReader getSharedAssetReader(Context ctx) {
        if (_assetCache == null) {
            _assetCache = new CachedAssetReader(ctx);
        }
        return _assetCache;
    }

    /**
     * Called when the fragment is first attached to its activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The hosting activity must implement SBApplicationContext, or this cast throws
        // ClassCastException.
        _ctx = (SBApplicationContext)activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog() != null) {
            Window w = getDialog().getWindow();
            // A transparent, full-screen window lets the WebView fill the whole dialog.
            w.setBackgroundDrawable(new ColorDrawable(getActivity().getResources().getColor(android.R.color.transparent)));
            w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);
        // The title feature has to be requested before the dialog's content is set.
        d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return d;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _webview = new WebView(getActivity());
        // Settings are applied before plugins attach, so plugins see JavaScript already enabled.
        configureWebView(_webview);
        initializePlugins(_webview);

        SBWebViewClient client = new SBWebViewClient(_plugins);
        client.setWebFragment(this);

        _webview.setWebViewClient(client);
        _webview.setWebChromeClient(new SBWebChromeClient());

        return _webview;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The page loads once per view. onDestroyView clears the flag so a recreated view loads
        // again.
        if (!_loaded) {
            loadUrl();
            // This is set even when getUrl returned null, so no retry happens until the view is
            // recreated.
            _loaded = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        _webview.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        _webview.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The WebView is destroyed with the view. Later lifecycle calls must not reach it until
        // onCreateView builds a new one.
        _webview.destroy();
        _webview = null;
        _loaded = false;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // the wait indicator is absent when plugins were set up without it
        if (_waitIndicatorPlugin != null) {
            _waitIndicatorPlugin.dismiss();
        }
    }

    /**
     * Clears the shared asset cache when memory runs low.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Clearing affects every fragment, because the cache is static.
        if (level >= TRIM_MEMORY_RUNNING_LOW) {
            getSharedAssetReader(getActivity()).clear();
        }
    }

    /**
     * The user-hash cookie is stored whenever it is present, independent of the return value.
     * Returns true only when a non-null secure cookie differs from initialCookie. The cart is
     * refreshed in that case or when refreshCart is set.
     */
    public boolean handleSecureLoginCookie(HttpCookie initialCookie, boolean refreshCart) {
        HttpCookie newCookie = SBCookieManager.getSecureCookie(_ctx.getEnvironmentSettings().getAppUrl());
        HttpCookie newHashCookie = SBCookieManager.getUserHashCookie(_ctx.getEnvironmentSettings().getAppUrl());

        if (newHashCookie != null) {
            _ctx.getAnalyticsManager().setUserId(newHashCookie.getValue());
            _ctx.getSharedPreferences().save(getString(R.string.SB_USER_HASH), newHashCookie.getValue());
        }

        boolean cookieHasChanged = false;
        // HttpCookie.equals compares name, domain and path, so the value is compared as well.
        if (newCookie != null && (!newCookie.equals(initialCookie) || !newCookie.getValue().equals(initialCookie.getValue()))) {
            cookieHasChanged = true;
            _ctx.getEnvironmentSettings().setUserToken(newCookie.getValue());
            _ctx.getCartController().getUserCart();
        } else if (refreshCart) {
            _ctx.getCartController().getUserCart();
        }

        return cookieHasChanged;
    }

    /**
     * Configures the webview in a standard way, based on device specifics.
     */
    protected void configureWebView(WebView webview) {
        WebSettings settings = webview.getSettings();
        // Plugins rely on page script, so JavaScript must stay enabled.
        settings.setJavaScriptEnabled(true);

        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);


        settings.setDatabaseEnabled(true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // this call is deprecated for kitkat+
            final String databasePath = webview.getContext().getFilesDir().getAbsolutePath();
            // The database path is set explicitly only below KitKat.
            settings.setDatabasePath(databasePath);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // disable remote debugging of webview contents
            WebView.setWebContentsDebuggingEnabled(false);
        }
    }

    /**
     * Sub-classes can override to customize the installed plugins.
     */
    protected void initializePlugins(WebView webview) {
        initializePlugins(webview, false);
    }

    protected void initializePlugins(WebView webview, boolean wantHttpOverride) {
      initializePlugins(webview, wantHttpOverride, false);
    }

    /**
     * Must run after onAttach, because _ctx and getActivity() are used here.
     */
    protected void initializePlugins(WebView webview, boolean wantHttpOverride, boolean noIndicator) {
        _plugins = new ArrayList<SBWebViewPlugin>(3);

        // Plugin #1 - URL Detection
        _plugins.add(new UrlDetectionPlugin(_ctx.getEventBus(), wantHttpOverride));

        // Plugin #2 - Device Info Plugin
        _plugins.add(new DeviceInfoPlugin());

        // Plugin #3 - Date Picker Plugin
        _plugins.add(new DatePickerPlugin());

        // Plugin #4 - Order Confirmation Plugin
        _plugins.add(new OrderConfirmationPlugin(_ctx));

        // Plugin #5 - Wait Indicator Plugin, unless the indicator is suppressed
        if(!noIndicator) {
          _waitIndicatorPlugin = new WaitIndicatorPlugin();
          _plugins.add(_waitIndicatorPlugin);
        }

        // Close Button, only when shown as a dialog
        if (this.getShowsDialog()) {
            // Added only when the fragment shows as a dialog. The plugin receives this fragment's
            // dialog.
            _plugins.add(new CloseButtonPlugin(this.getDialog()));
        }

        AssetReader assets = getSharedAssetReader(getActivity());
        // Each plugin is bound in list order to the same WebView and the shared asset reader.
        for (SBWebViewPlugin plugin : _plugins) {
            plugin.attachTo(webview, assets);
        }
    }

    /**
     * Tells the web fragment to perform the initial load of the page at the
     * proper time in its lifecycle. The abstract method getUrl is called to
     * retrieve the url to request.
     */
    public void loadUrl() {
        SBApplication ctx = SBApplication.getInstance(getActivity());
        Uri uri = getUrl(ctx);
        // A null URI leaves the WebView empty. No request is made.
        if (uri != null) {
            Map<String, String> headers = setRequestHeaders(uri.toString());
            Map<String, String> pageHeaders = getHeaders(ctx);
            if (pageHeaders != null) {
                headers.putAll(pageHeaders);
            }
            _webview.loadUrl(uri.toString(), headers);
        }
    }

    /**
     * Loads error html page.
     */
    public void loadErrorUrl() {
        _webview.loadUrl("file:///android_asset/html/mobile-error.html");
    }


    private Map<String, String> setRequestHeaders(String url) {
        Map<String, String> headers = new HashMap<String, String>();
        // The locale is sent as language_country, e.g. "en" and "US" give "en_US".
        String languageCode = _ctx.getLanguageCode();
        String countryCode = _ctx.getCountryCode();
        String currencyCode = _ctx.getCurrencyCode();

        headers.put("Satsuma-Currency", currencyCode);
        headers.put("Accept-Language", languageCode + "_" + countryCode);

        headers.put("Satsuma-App-Id", "com.mivovo.Mivovo");
        headers.put("Satsuma-App-Version", "2.1.12-google");

        headers.put("Android", "Android");
        headers.put("Satsuma-Device-OS", "Android");
        headers.put("Satsuma-Device-OS-Version", Build.VERSION.RELEASE + ", " + Build.DISPLAY);
        headers.put("Satsuma-Device-Model", Build.MANUFACTURER + " " + Build.MODEL);

        final String deviceId = Settings.Secure.getString(_ctx.getRootContext()
                .getContentResolver(), Settings.Secure.ANDROID_ID);
        headers.put("Satsuma-Device-ID", deviceId);
        headers.put("Satsuma-Device-Notification-Token", "");

        headers.put("Satsuma-Cart", _ctx.getEnvironmentSettings().getCartId());
        headers.put("Satsuma-Visit-Token", _ctx.getEnvironmentSettings().getVisitToken());

        HttpCookie secureCookie = SBCookieManager.getSecureCookie(_ctx.getEnvironmentSettings().getAppUrl());

        if(secureCookie != null) {
            // The secure login cookie is sent with the first request as a Cookie header.
            headers.put("Cookie", secureCookie.toString());
        }

        return headers;
    }

    /**
     * Perform default error handling when either a connection error occurs,
     * webview page reports http error.
     */
    public void doDefaultErrorHandling() {
        // When embedded, the error page is shown inside the WebView. When shown as a dialog, an
        // error event is posted instead.
        if (!_wantDialog) {
            loadErrorUrl();
        } else {
            ErrorEvent errorEvent = new ErrorEvent(ErrorEvent.ErrorType.DEFAULT);
            // With no network, the generic error becomes a dialog with a no-connection message and
            // an OK button.
            if(!hasNetworkConnection()) {
                Bundle args = new Bundle();
                Error e = new Error(_ctx.getRootContext().getString(R.string.mivovo_no_internet_connection));
                args.putString("button_text", _ctx.getRootContext().getString(R.string.ok));
                errorEvent = new ErrorEvent(ErrorEvent.ErrorType.DIALOG, e);
                errorEvent.args = args;
            }
            _ctx.getEventBus().post(errorEvent);
        }
    }


    /**
     * The concrete subclass implements this method directly so it knows the
     * best strategy to collect the URI to request.
     */
    protected abstract Uri getUrl(SBApplication ctx);

    /**
     * The concrete subclass implements this method to supply the headers to
     * be included with the request for the page.
     */
    protected abstract Map<String, String> getHeaders(SBApplication ctx);

    /**
     * @return the webview hosted by this fragment
     */
    protected WebView getWebView() {
        return _webview;
    }

    protected boolean hasNetworkConnection() {
        ConnectivityManager cm = (ConnectivityManager) _ctx.getRootContext()
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A connection that is still being set up counts as available.
        return (activeNetwork != null && activeNetwork.isConnectedOrConnecting());
    }
}
