/*
 * Holds the app's base URLs and a few session values (user and visit tokens, cart id, future
 * date), reading each from the context's shared preferences and, for the four base URLs, falling
 * back to string resources. It also builds request URIs from them. Setters only write or delete
 * preference entries and return this for chaining. The parsed Uri fields that the resolve methods
 * use change only when save() runs, which the constructor does once. Stored API and app override
 * URLs take precedence over the base URLs during resolution, and resolveAppUrl also tags relative
 * app URLs with the stored future date.
 */
package com.mivovo.mivovo;

import android.net.Uri;
import android.text.TextUtils;

/**
 * This class contains the environment configurations, such as api host
 * endpoints and additional parameters like future date and session info.
 *
 *   cart_id=312
 *   future_date=1375389252
 *
 */
public class EnvironmentSettings {
    /**
     * One splitter on '/' is reused by every resolve call; each call resets it with setString
     * before iterating.
     */
    private final TextUtils.SimpleStringSplitter _scanner;
    private final SBApplicationContext _ctx;
    
    /**
     * Parsed snapshots of the URL strings, filled by save(); they stay as they are after a setter
     * writes preferences until save() is called again.
     */
    private Uri _apiUrl;
    private Uri _appUrl;
    private Uri _cdnUrl;
    private Uri _webUrl;
    private Uri _appOverrideUrl;
    private Uri _apiOverrideUrl;

    // Shared preference keys.
    private final String API_URL_KEY = "api_url";
    private final String APP_URL_KEY = "app_url";
    private final String CDN_URL_KEY = "cdn_url";
    private final String WEB_URL_KEY = "web_url";
    private final String FUTURE_DATE_KEY = "future_date";
    private final String USER_TOKEN_KEY = "user_token";
    private final String CART_ID_KEY = "cart_id";
    private final String VISIT_TOKEN_KEY = "visit_token";

    public EnvironmentSettings(final SBApplicationContext ctx) {
        _ctx = ctx;
        _scanner = new TextUtils.SimpleStringSplitter('/');
        // save() must run here because the resolvers dereference these Uri fields, which are null
        // until it does.
        save();
    }


    /**
     * Helper method to convert a url string to an Uri.  If the current url is
     * not null and it is equal to the target string, return the current url
     * as an optimization.  Otherwise, parse the target string as an Uri and
     * return it.
     */
    private final static Uri makeUrl(Uri current, String url) {
        // A null string yields null, clearing the field. Reusing current when its text matches
        // keeps the same Uri object, so repeated save() calls with unchanged preferences parse
        // nothing.
        return (url == null) ? null :
               (current != null && current.toString().equals(url)) ? current :
               Uri.parse(url);
    }

    /**
     * Lock in the environment url settings to the Uri structures that are used
     * in resolution.
     */
    public void save() {
        _apiUrl = makeUrl(_apiUrl, getApiUrl());
        _appUrl = makeUrl(_appUrl, getAppUrl());
        _cdnUrl = makeUrl(_cdnUrl, getCdnUrl());
        _webUrl = makeUrl(_webUrl, getWebUrl());
        // The override fields pass the base Uri as the reuse candidate. With an app override X
        // stored, getAppUrl already returns X, so _appUrl is parsed from X and _appOverrideUrl
        // reuses that same Uri object.
        _apiOverrideUrl = makeUrl(_apiUrl, getApiOverrideUrl());
        _appOverrideUrl = makeUrl(_appUrl, getAppOverrideUrl());
    }

    /*
     * Uri getters and setters.
     */

    public String getApiUrl() {
        // Uses the stored value, falling back to the API_URL string resource when the lookup
        // returns null; the lookup runs twice when a value exists.
        return (_ctx.getSharedPreferences()
                     .findById(API_URL_KEY, String.class) == null)
                                    ? _ctx.getRootContext().getString(R.string.API_URL)
                                    : _ctx.getSharedPreferences()
                                          .findById(API_URL_KEY, String.class);
    }

    public EnvironmentSettings setApiUrl(String url) {
        return setUrlString(API_URL_KEY, url);
    }


    public String getAppUrl() {
        // A stored app override wins over both the stored app URL and the resource default.
        String appOverrideUrl = getAppOverrideUrl();

        if (appOverrideUrl != null)
            return appOverrideUrl;

        String settings = _ctx.getSharedPreferences()
                     .findById(APP_URL_KEY, String.class);
        if (settings == null)
            settings = _ctx.getRootContext().getString(R.string.APP_URL);
        return settings;
    }

    public EnvironmentSettings setAppUrl(String url) {
        return setUrlString(APP_URL_KEY, url);
    }


    public String getCdnUrl() {
        return (_ctx.getSharedPreferences()
                     .findById(CDN_URL_KEY, String.class) == null)
                                    ? _ctx.getRootContext().getString(R.string.CDN_URL)
                                    : _ctx.getSharedPreferences()
                                          .findById(CDN_URL_KEY, String.class);
    }

    public EnvironmentSettings setCdnUrl(String url) {
        return url.contains("https://")
            ? setUrlString(CDN_URL_KEY, url) : this;
    }


    public String getWebUrl() {
        return (_ctx.getSharedPreferences()
                     .findById(WEB_URL_KEY, String.class) == null)
                                    ? _ctx.getRootContext().getString(R.string.WEB_URL)
                                    : _ctx.getSharedPreferences()
                                          .findById(WEB_URL_KEY, String.class);
    }

    public EnvironmentSettings setWebUrl(String url) {
        return setUrlString(WEB_URL_KEY, url);
    }


    /**
     * The preference key comes from a string resource, unlike the constant keys above; a null
     * result means no override is selected.
     */
    public String getApiOverrideUrl() {
        return _ctx.getSharedPreferences()
                     .findById(_ctx.getRootContext().getString(R.string.SELECTED_API_ENVIRONMENT_KEY), String.class);
    }

    public String getAppOverrideUrl() {
        return _ctx.getSharedPreferences()
                     .findById(_ctx.getRootContext().getString(R.string.SELECTED_WEBVIEW_ENVIRONMENT_KEY), String.class);
    }


    public EnvironmentSettings setApiOverrideUrl(String url) {
        return setUrlString(_ctx.getRootContext().getString(R.string.SELECTED_API_ENVIRONMENT_KEY), url);
    }

    public EnvironmentSettings setAppOverrideUrl(String url) {
        return setUrlString(_ctx.getRootContext().getString(R.string.SELECTED_WEBVIEW_ENVIRONMENT_KEY), url);
    }


    public Long getFutureDate() {
        return _ctx.getSharedPreferences()
                     .findById(_ctx.getRootContext().getString(R.string.SELECTED_FUTURE_DATE_KEY), Long.class);
    }

    public EnvironmentSettings setFutureDate(long timestamp) {
        // Zero is treated as clearing the date and deletes the entry instead of storing 0.
        if (timestamp == 0)
            _ctx.getSharedPreferences()
                     .delete(_ctx.getRootContext().getString(R.string.SELECTED_FUTURE_DATE_KEY));
        else
            _ctx.getSharedPreferences()
                     .save(_ctx.getRootContext().getString(R.string.SELECTED_FUTURE_DATE_KEY),
                           timestamp);
        return this;
    }


    public String getUserToken() {
        return _ctx.getSharedPreferences()
                     .findById(USER_TOKEN_KEY, String.class);
    }

    public EnvironmentSettings setUserToken(String token) {
        // Uses the same store-or-delete helper as the URL setters, so passing null removes the
        // stored token.
        return setUrlString(USER_TOKEN_KEY, token);
    }


    public String getVisitToken() {
        return _ctx.getSharedPreferences()
                     .findById(VISIT_TOKEN_KEY, String.class, "");
    }

    public EnvironmentSettings setVisitToken(String token) {
        return setUrlString(VISIT_TOKEN_KEY, token);
    }


    public String getCartId() {
        return _ctx.getSharedPreferences()
                     .findById(CART_ID_KEY, String.class);
    }

    public EnvironmentSettings setCartId(String id) {
        return setUrlString(CART_ID_KEY, id);
    }



    private EnvironmentSettings setUrlString(String key, String value) {
        // A null value deletes the key rather than storing null, so the URL getters then fall back
        // to their string-resource defaults.
        if (value == null)
            _ctx.getSharedPreferences().delete(key);
        else
            _ctx.getSharedPreferences().save(key, value);
        return this;
    }


    /*
     * Url resolvers.
     */
    private final Uri.Builder resolve(Uri url, String path) {
        Uri.Builder resolved = url.buildUpon();
        // Appends each non-empty '/'-separated segment of path to the base, so leading, trailing
        // and doubled slashes vanish: "/v1//products/" adds the segments v1 and products.
        _scanner.setString(path);
        while (_scanner.hasNext()) {
            String component = _scanner.next();
            if (!component.isEmpty()) {
                resolved.appendPath(component);
            }
        }
        return resolved;
    }

    public Uri.Builder resolveApiUrl(String path) {
        // Any path containing "http" anywhere is taken as a full URL and parsed unchanged;
        // otherwise the API override from the last save(), when set, replaces the base.
        return path.contains("http")
           ? Uri.parse(path).buildUpon()
           : resolve((_apiOverrideUrl == null)
                         ? _apiUrl
                         : _apiOverrideUrl, path);
    }

    public Uri.Builder resolveAppUrl(String path) {
        Uri.Builder uri;
        if (path.contains("http")) {
            uri = Uri.parse(path).buildUpon();
        } else {
            uri = resolve((_appOverrideUrl == null)
                       ? _appUrl
                       : _appOverrideUrl, path);
            // Only relative app paths get the date; a stored 1375389252 adds fd=1375389252 written
            // in base 10, while null, zero or negative values add nothing.
            Long fd = getFutureDate();
            if (fd != null && fd > 0) {
                uri.appendQueryParameter("fd", Long.toString(fd, 10));
            }
        }
        return uri;
    }

    public String concatWWWPaths(String path) {
        if (!path.contains("http")) {
            Uri base = _webUrl;
            // Plain string joining on the web base: when the base ends with '/' and the path
            // starts with '/', one slash is dropped, so a base ending in "/" plus "/about" yields
            // a single slash before about. Paths containing "http" are returned unchanged.
            if (path.startsWith("/") && base.toString().endsWith("/"))
                path = base.toString() + path.substring(1);
            else
                path = base.toString() + path;
        }
        return path;
    }

    public Uri.Builder resolveCdnPath(String path) {
        // Unlike the API and app resolvers, this one and resolveWebUrl apply no http check and no
        // override, so path is always appended to the saved base.
        return resolve(_cdnUrl, path);
    }

    public Uri.Builder resolveWebUrl(String path) {
        return resolve(_webUrl, path);
    }


    /**
     * A quick helper that indicates whether we have a user token to
     * use in api calls.
     *
     * @return true if there's a user token.
     */
    public boolean hasUserToken() {
        String token = getUserToken();
        // Only a null token counts as absent.
        return token != null;
    }

}
