package com.mivovo.mivovo.components.webview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.List;

/**
 * Hands the web view's navigation and page events to the fragment's plugins, in list order, and
 * load errors to the fragment.
 */
public class SBWebViewClient extends WebViewClient {

    private static final String ERROR_PAGE_PREFIX = "file:///android_asset/";

    private final List<SBWebViewPlugin> _plugins;
    /**
     * Can still be null at the first onPageStarted, where a subclass sets it afterwards.
     */
    private SBWebViewFragment _webFragment;

    public SBWebViewClient(List<SBWebViewPlugin> plugins) {
        _plugins = plugins;
    }

    public void setWebFragment(SBWebViewFragment fragment) {
        _webFragment = fragment;
    }

    /**
     * The first plugin that takes the URL wins; otherwise the web view loads it.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        for (SBWebViewPlugin plugin : _plugins) {
            if (plugin.shouldOverrideUrlLoading(uri)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        for (SBWebViewPlugin plugin : _plugins) {
            plugin.onPageStarted(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        for (SBWebViewPlugin plugin : _plugins) {
            plugin.onPageFinished(url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The error page itself failing must not load the error page again
        if (_webFragment != null && errorCode != ERROR_UNSUPPORTED_SCHEME
                && (failingUrl == null || !failingUrl.startsWith(ERROR_PAGE_PREFIX))) {
            _webFragment.doDefaultErrorHandling();
        }
    }
}
