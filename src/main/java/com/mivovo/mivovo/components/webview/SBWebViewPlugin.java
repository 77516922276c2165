package com.mivovo.mivovo.components.webview;

import android.net.Uri;
import android.webkit.WebView;

import com.mivovo.mivovo.components.util.AssetReader;

/**
 * An SBWebViewPlugin is a class that can alter the behavior of a webview.
 * Plugins get bound to a webview for their lifetime.
 */
public abstract class SBWebViewPlugin {
  private static final String TAG = SBWebViewPlugin.class.getSimpleName();
  /**
   * Plugins are bound to a single WebView for their lifetime.
   */
  private WebView _webView;
  private AssetReader _assetReader;
  private JavascriptEvaluator _evaluator;

  /**
   * Called by the hosting fragment. The fields are set before onAttach, so subclasses can use
   * getWebView and getAssetReader there.
   */
  void attachTo(WebView webView, AssetReader assetReader) {
    this._webView = webView;
    this._assetReader = assetReader;
    onAttach(webView);
  }

  /**
   * Subclasses can override to do attach related work.
   */
  protected void onAttach(WebView webview) {
  }

  /**
   * Subclasses can override when it cares about the webview's current location.
   */
  protected boolean shouldOverrideUrlLoading(Uri url) {
    // The default leaves URL handling to other plugins and the client.
    return false;
  }

  /**
   * Subclasses can override when it cares about when page load has started.
   */
  protected void onPageStarted(String url) {
  }

  /**
   * Subclasses can override when it cares about when page load has finished.
   */
  protected void onPageFinished(String url) {
  }

  /**
   * Subclasses call this to obtain the current webview.
   */
  protected WebView getWebView() {
    return _webView;
  }

  protected AssetReader getAssetReader() {
    return _assetReader;
  }

  /**
   * Allows code to evaluate the webview javascript.
   */
  protected JavascriptEvaluator getJavascriptEvaluator() {
    // The evaluator is created once and keeps the WebView it was built with. Calling this before
    // attachTo binds it to a null WebView for good.
    if (_evaluator == null) {
      if (JavascriptEvaluator.supportsAsyncEval()) {
        _evaluator = new JavascriptEvaluator.AsyncEvaluator(_webView);
      } else {
        _evaluator = new JavascriptEvaluator.DefaultEvaluator(_webView);
      }
    }
    return _evaluator;
  }
}
