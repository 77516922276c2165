/*
 * Adds app, device, cart, locale, currency, visit-token and cookie headers to each OkHttp request,
 * and reads the visit token back from each response. Device and app values are read once in the
 * constructor. Cart, cookie, locale, currency and future-date values are read again from the
 * application context on every request. The visit token runs in a loop: handleResponse stores one
 * response's header in _visitorId and in the environment settings, and the next handleRequest
 * sends it. Requests that are not HTTPS are refused before any network call.
 */
package com.mivovo.mivovo.components.api.impl;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.newrelic.agent.android.instrumentation.okhttp2.OkHttp2Instrumentation;
import com.mivovo.mivovo.SBApplication;
import com.mivovo.mivovo.SBApplicationContext;
import com.mivovo.mivovo.components.util.SharedPreferencesDataStore;
import com.mivovo.mivovo.util.SBCookieManager;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.HttpCookie;

public class SatsumaInterceptor implements Interceptor {

    private final String _appVersion;

    private final SharedPreferencesDataStore _preferences;
    private String _cartId;
    private String _visitorId;

    private final String _deviceId;
    private final String _deviceModel;
    private final String _deviceOSVersion;

    private SBApplicationContext _ctx;

    public SatsumaInterceptor(Context context) {
        _ctx = SBApplication.getInstance(context);
        _preferences = _ctx.getSharedPreferences();

        _appVersion = SBApplication.getInstance(context).getVersionName();

        _deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The model value is the manufacturer and model joined by a space; the OS version joins
        // the release string and the build display string with ", ".
        _deviceModel = Build.MANUFACTURER + " " + Build.MODEL;
        _deviceOSVersion = Build.VERSION.RELEASE + ", " + Build.DISPLAY;
        _cartId = SBApplication.getInstance(context).getEnvironmentSettings().getCartId();
        _visitorId = ""; // empty until the first response supplies a visit token

    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        try {
            // Refuses non-HTTPS URLs. This IOException is caught just below like any other
            // failure.
            if(!chain.request().isHttps()){
                throw new IOException();
            }
            Request request = handleRequest(chain.request());
            return handleResponse(chain.proceed(request));
        } catch (Exception e) {
            throw new IOException();
        }
    }

    private Request handleRequest(Request input) {

        // The cart id is read again on each request, so a cart change takes effect on the next
        // call. A null id becomes an empty header value instead of null.
        _cartId = _ctx.getEnvironmentSettings().getCartId();
        if (_cartId == null) {
            _cartId = "";
        }
        // The secure cookie for the app URL is sent whole through HttpCookie.toString(); when
        // there is no cookie, the Cookie header is empty.
        HttpCookie cookie = SBCookieManager.getSecureCookie(_ctx.getEnvironmentSettings().getAppUrl());
        String sbCookieString = "";
        if (cookie != null) {
            sbCookieString = cookie.toString();
        }

        String languageCode = _ctx.getLanguageCode();
        String countryCode = _ctx.getCountryCode();
        String currencyCode = _ctx.getCurrencyCode();

        String futureDate = "";
        Long futureDateTimeStamp = _ctx.getEnvironmentSettings().getFutureDate();
        // Only a positive timestamp is sent, written in base 10, so 12345 becomes "12345". Null,
        // zero or a negative value sends an empty header.
        if(futureDateTimeStamp != null && futureDateTimeStamp > 0L){
            futureDate = Long.toString(futureDateTimeStamp, 10);
        }

        // addHeader appends beside any value the input request already has under the same name; it
        // does not replace it.
        Request.Builder builder = input.newBuilder()
                .addHeader(RequestHeaders.HTTP_HEADER_APP_ID, "com.mivovo.Mivovo")
                .addHeader(RequestHeaders.HTTP_HEADER_APP_PLATFORM, RequestHeaders.APP_PLATFORM)
                .addHeader(RequestHeaders.HTTP_HEADER_APP_VERSION, _appVersion)
                .addHeader(RequestHeaders.HTTP_HEADER_DEVICE_ID, _deviceId)
                .addHeader(RequestHeaders.HTTP_HEADER_DEVICE_MODEL, _deviceModel)
                .addHeader(RequestHeaders.HTTP_HEADER_OS, RequestHeaders.APP_PLATFORM)
                .addHeader(RequestHeaders.HTTP_HEADER_OS_VERSION, _deviceOSVersion)
                .addHeader(RequestHeaders.HTTP_HEADER_DEVICE_NOTIFICATION_TOKEN,"")
                .addHeader(RequestHeaders.HTTP_HEADER_CART_IDENTIFIER, _cartId)
                .addHeader(RequestHeaders.HTTP_HEADER_CURRENCY, currencyCode)
                .addHeader(RequestHeaders.HTTP_HEADER_VISIT_TOKEN, _visitorId)
                .addHeader(RequestHeaders.HTTP_HEADER_FUTURE_DATE, futureDate)
                .addHeader(RequestHeaders.HTTP_HEADER_COOKIE, sbCookieString)
                .addHeader("Accept", "application/json")
                .addHeader("Accept-Charset", "utf-8")
                .addHeader(RequestHeaders.APP_LANGUAGE, languageCode + "-" + countryCode)
                .addHeader(RequestHeaders.HTTP_HEADER_LANGUAGE_LOCALE, languageCode + "-" + countryCode);

        // Builds through OkHttp2Instrumentation instead of calling builder.build() directly.
        return OkHttp2Instrumentation.build(builder);

    }

    private Response handleResponse(Response response) {
        // A response without the header yields "". That clears the token for the next request and
        // in the environment settings.
        _visitorId = response.header(RequestHeaders.HTTP_HEADER_VISIT_TOKEN, "");
        _ctx.getEnvironmentSettings().setVisitToken(_visitorId);

        return response;
    }

}
