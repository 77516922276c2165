/*
 * Shows the latest-lookbooks page in a web view built in code, with plugins, a web-view client
 * linked to this fragment, and a chrome client. Each resume posts a lookbooks page-view analytics
 * event. The fragment does not register on the event bus, so it does not reload on a language
 * change, and it reports no title.
 */
package com.mivovo.mivovo.lookbooks;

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
import com.mivovo.mivovo.util.FragmentWithTitle;

import java.util.Map;

public class LookbooksFragment extends SBWebViewFragment implements FragmentWithTitle {
  private SBApplicationContext _ctx;

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The host activity must implement SBApplicationContext, or this cast throws
    // ClassCastException.
    _ctx = (SBApplicationContext) activity;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    _webview = new WebView(getActivity());
    configureWebView(_webview);
    initializePlugins(_webview,true);
    SBWebViewClient webViewClient = new SBWebViewClient(_plugins);
    webViewClient.setWebFragment(this);
    _webview.setWebViewClient(webViewClient);
    _webview.setWebChromeClient(new SBWebChromeClient());
    return _webview;
  }

  @Override
  protected Uri getUrl(SBApplication ctx) {
    // The ctx parameter is ignored. The fixed lookbooks path is resolved against the app url held
    // by _ctx.
    Uri url = _ctx.getEnvironmentSettings().resolveAppUrl("/ci/4/lb/latest-lookbooks.html").build();
    return url;
  }

  @Override
  protected Map<String,String> getHeaders(SBApplication ctx) {
    return null;
  }

  @Override
  public void onResume() {
    super.onResume();
    _ctx.getEventBus().post(SBAnalyticsManager.PAGE_VIEW_LOOKBOOKS_EVENT);
  }

  @Override
  public String getTitle() {
    // No title is reported; null is returned.
    return null;
  }
}
