/*
 * Shows checkout as a full-screen, transparent dialog holding a WebView that loads the
 * order-review action under the environment's app URL. onAttach stores the host activity as the
 * application context. onCreateView builds the WebView, wires plugins and clients, and records the
 * secure cookie; after each page load, that recorded cookie goes to handleSecureLoginCookie.
 * Analytics events are posted on resume and when the confirmation page finishes loading.
 */
package com.mivovo.mivovo.checkout;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mivovo.mivovo.SBApplication;
import com.mivovo.mivovo.SBApplicationContext;
import com.mivovo.mivovo.analytics.SBAnalyticsManager;
import com.mivovo.mivovo.components.webview.SBWebChromeClient;
import com.mivovo.mivovo.components.webview.SBWebViewClient;
import com.mivovo.mivovo.components.webview.SBWebViewFragment;
import com.mivovo.mivovo.util.SBCookieManager;

import java.net.HttpCookie;
import java.util.Map;

public class CheckoutFragment extends SBWebViewFragment {

    /**
     * Host activity, cast to SBApplicationContext in onAttach; supplies the environment settings
     * and event bus used by getUrl, onCreateView, onResume and handlePageLoadFinish.
     */
    private SBApplicationContext _ctx;

    /**
     * Secure cookie for the app URL, read once in onCreateView before any page loads and passed to
     * handleSecureLoginCookie after every finished load.
     */
    private HttpCookie _initialCookie;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Set during attach, before the later lifecycle callbacks; onActivityCreated below reads
        // getDialog()'s window, so it relies on a dialog being present.
        _wantDialog = true;

        // Throws ClassCastException if the host activity does not implement SBApplicationContext.
        _ctx = (SBApplicationContext) activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Window window = getDialog().getWindow();

        // A transparent window background plus MATCH_PARENT in both dimensions lets the dialog
        // cover the whole screen.
        window.setBackgroundDrawable(new ColorDrawable(getActivity().getResources().getColor(android.R.color.transparent)));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Alias for this, used inside the anonymous client below, where this refers to the client.
        CheckoutFragment webFragment = this;

        _webview = new WebView(getActivity());
        // Configuration and plugin setup run first because the client created next is built from
        // _plugins.
        configureWebView(_webview);
        initializePlugins(_webview);

        _webview.setWebViewClient(new SBWebViewClient(_plugins) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                setWebFragment(webFragment);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs the analytics and cookie handling before the base client's own finish
                // handling.
                CheckoutFragment.this.handlePageLoadFinish(view, url);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Ignore unsupported-scheme errors; dismiss on any other error
                if (errorCode != WebViewClient.ERROR_UNSUPPORTED_SCHEME) {
                    // Closes the dialog first, then hands off to the fragment's default error
                    // handling.
                    CheckoutFragment.this.dismiss();
                    webFragment.doDefaultErrorHandling();
                }
            }
        });
        _webview.setWebChromeClient(new SBWebChromeClient());

        _initialCookie = SBCookieManager.getSecureCookie(_ctx.getEnvironmentSettings().getAppUrl());

        return _webview;
    }

    @Override
    protected Uri getUrl(SBApplication context) {
        // Ignores the context argument and resolves the checkout review path against the app URL
        // from _ctx.
        Uri url = _ctx.getEnvironmentSettings()
                .resolveAppUrl("/actions/secure/checkout/buildOrderReviewAction.action")
                .build();
        return url;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted on every resume, so coming back to the dialog counts as another checkout page
        // view.
        _ctx.getEventBus().post(SBAnalyticsManager.PAGE_VIEW_CHECKOUT_EVENT);
    }

    @Override
    protected Map<String, String> getHeaders(SBApplication context) {
        return null;
    }

    // ----------------------------------------------------------------------
    // private methods

    private void handlePageLoadFinish(WebView view, String url) {
        // A URL such as ".../viewConfirmationPageAction.action" sets force to true, which posts
        // the confirmation event and forces the cookie handling; any other URL passes false.
        boolean force = url.contains("viewConfirmationPageAction");

        if (force) {
            _ctx.getEventBus().post(SBAnalyticsManager.PAGE_VIEW_ORDER_CONFIRMATION_EVENT);
        }

        handleSecureLoginCookie(_initialCookie, force);
    }
}
