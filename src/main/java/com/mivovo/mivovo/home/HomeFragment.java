/*
 * Shows the app's root page in a web view that is built in code and given plugins, a web-view
 * client linked to this fragment, and a chrome client. The fragment is registered on the event bus
 * only between onResume and onPause, so a language change reloads the page only while the fragment
 * is in the foreground. Each resume also clears the activity title and posts a home page-view
 * analytics event. onDestroy tears down the web view.
 */
package com.mivovo.mivovo.home;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.mivovo.mivovo.SBApplication;
import com.mivovo.mivovo.SBApplicationContext;
import com.mivovo.mivovo.analytics.SBAnalyticsManager;
import com.mivovo.mivovo.components.webview.SBWebChromeClient;
import com.mivovo.mivovo.components.webview.SBWebViewClient;
import com.mivovo.mivovo.components.webview.SBWebViewFragment;
import com.mivovo.mivovo.settings.language.LanguageEvent;
import com.mivovo.mivovo.util.FragmentWithTitle;

import java.util.Map;

public class HomeFragment extends SBWebViewFragment implements FragmentWithTitle {
  private SBApplicationContext _ctx;

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The host activity must implement SBApplicationContext, or this cast throws
    // ClassCastException. Later methods all use _ctx, so it must be set here first.
    _ctx = (SBApplicationContext) activity;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    _webview = new WebView(getActivity());
    configureWebView(_webview);
    initializePlugins(_webview, false, true);
    SBWebViewClient webViewClient = new SBWebViewClient(_plugins);
    webViewClient.setWebFragment(this);
    _webview.setWebViewClient(webViewClient);
    _webview.setWebChromeClient(new SBWebChromeClient());
    return _webview;
  }

  @Override
  public void onResume() {
    super.onResume();
    // The title is cleared here, and getTitle also reports null for this fragment.
    getActivity().setTitle(null);
    // Registering here and unregistering in onPause limits language events to the resumed
    // fragment.
    bindListeners();
    _ctx.getEventBus().post(SBAnalyticsManager.PAGE_VIEW_HOME_EVENT);
  }

  @Override
  public void onPause() {
    super.onPause();
    unBindListeners();
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The null check covers a fragment whose view was never created. Clearing the field stops
    // later code from using a destroyed view.
    if (_webview != null) {
      _webview.destroy();
      _webview = null;
    }
  }

  @Override
  protected Uri getUrl(SBApplication ctx) {
    // The ctx parameter is ignored. The path "/" is resolved against the app url held by _ctx.
    Uri url = _ctx.getEnvironmentSettings().resolveAppUrl("/").build();
    return url;
  }

  @Override
  protected Map<String,String> getHeaders(SBApplication ctx) {
    return null;
  }

  public void onEvent(LanguageEvent event) {
    // Delivered by the event bus while registered; it loads the page again after a language
    // change.
    loadUrl();
  }

  @Override
  public String getTitle() {
    return null;
  }

  // Binding and state management

  private void bindListeners() {
    // The check prevents the same subscriber from being registered a second time.
    if (!_ctx.getEventBus().isRegistered(this)) {
      _ctx.getEventBus().register(this);
    }
  }

  private void unBindListeners() {
    _ctx.getEventBus().unregister(this);
  }
}
