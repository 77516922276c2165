/*
 * Shows the login page in a dialog web view loaded from a fixed login action path. When the view
 * is created it records the current secure cookie. After every finished page it passes that cookie
 * to handleSecureLoginCookie. On a detected login it runs a bundled script to choose how the auth
 * page closes, then posts a login-success analytics event followed by a LoginEvent with that
 * state. Page errors other than unsupported schemes dismiss the dialog if the activity is still
 * alive and then fall back to default error handling.
 */
package com.mivovo.mivovo.login;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.mivovo.mivovo.R;
import com.mivovo.mivovo.SBApplication;
import com.mivovo.mivovo.SBApplicationContext;
import com.mivovo.mivovo.analytics.SBAnalyticsManager;
import com.mivovo.mivovo.components.webview.SBWebChromeClient;
import com.mivovo.mivovo.components.webview.SBWebViewClient;
import com.mivovo.mivovo.components.webview.SBWebViewFragment;
import com.mivovo.mivovo.util.SBCookieManager;

import java.net.HttpCookie;
import java.util.Map;

/**
 * Shows the login page in a dialog web view and posts a login event
 * once a login is detected.
 */

public class LoginFragment extends SBWebViewFragment {
  private ImageButton _closeButton;
  private ProgressBar _waitIndicator;
  private SBApplicationContext _ctx;
  LoginManager _loginManager;
  private HttpCookie _initialCookie;


  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Marks this fragment for dialog display each time it attaches.
    _wantDialog=true;
    _ctx = (SBApplicationContext) activity;
    _loginManager = _ctx.getLoginManager();
  }

  /**
   * Load the layout for this fragment.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.dialog_webview, container, false);
    _webview = (WebView) v.findViewById(R.id.mivovo_webview);
    _closeButton = (ImageButton) v.findViewById(R.id.dialog_close);
    _waitIndicator = (ProgressBar) v.findViewById(R.id.mivovo_webview_wait_indicator);
    configureWebView(_webview);
    initializePlugins(_webview);
    _closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        LoginFragment.this.dismiss();
      }
    });
    // The close button starts hidden. Its listener only dismisses the dialog.
    _closeButton.setVisibility(View.GONE);
    // Inside the anonymous client below, "this" would mean the client, so the fragment is captured
    // here.
    final LoginFragment fragment = this;
    _webview.setWebViewClient(new SBWebViewClient(_plugins) {
      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        _waitIndicator.setVisibility(View.VISIBLE);
        // The client is relinked to the fragment at the start of every page load.
        setWebFragment(fragment);
        super.onPageStarted(view, url, favicon);
      }

      @Override
      public void onPageFinished(WebView webview, String url) {
        _waitIndicator.setVisibility(View.GONE);
        // check after each page load whether the login has happened
        handlePageLoadFinish(webview,url);
        super.onPageFinished(webview, url);
      }

      @Override
      public void onReceivedError(WebView view, int errorCode,
                                  String description, String failingUrl) {
        // unsupported scheme errors are ignored
        if (errorCode != WebViewClient.ERROR_UNSUPPORTED_SCHEME) {
          // getActivity() is null once the fragment is detached. Dismissing only for a live,
          // non-finishing activity avoids touching a dying one. Default error handling still runs
          // in every case.
          if (getActivity() != null && !getActivity().isFinishing()) {
            LoginFragment.this.dismiss();
          }
          fragment.doDefaultErrorHandling();
        }
      }
    });
    _webview.setWebChromeClient(new SBWebChromeClient());

    // This snapshot is taken before the login page loads, and every later page finish compares
    // against it.
    _initialCookie  = SBCookieManager.getSecureCookie(_ctx.getEnvironmentSettings().getAppUrl());
    return v;
  }

  @Override
  protected Uri getUrl(SBApplication ctx) {
    // The ctx parameter is ignored. The fixed login action path is resolved against the app url.
    Uri url = _ctx.getEnvironmentSettings().resolveAppUrl("/actions/loginPageActionMobile.action").build();
    return url;
  }

  @Override
  protected Map<String,String> getHeaders(SBApplication ctx) {
    return null;
  }


  @Override
  public void onResume() {
    super.onResume();
    // A login page-view event is posted on every resume, not only the first.
    _ctx.getEventBus().post(SBAnalyticsManager.PAGE_VIEW_LOGIN_EVENT);
  }

  /**
   * Detect if the login has happened and send the login analytics and login event
   * @param webview
   * @param url current url in webview
   */
  private void handlePageLoadFinish(WebView webview, String url) {
    // handleSecureLoginCookie receives the cookie captured in onCreateView. A true result means a
    // login was detected.
    boolean loginDetected = handleSecureLoginCookie(_initialCookie,false);
    if (loginDetected) {
      // The script runs asynchronously, and its result reaches the callback as a JSON string. A
      // result of "true" parses to true, while "null" or a quoted "\"true\"" parse to false.
      webview.evaluateJavascript(javascriptForAutoCloseDetection(), new ValueCallback<String>()
      {
        @Override
        public void onReceiveValue(String boolString) {
          boolean hasDeferDiv = Boolean.parseBoolean(boolString);
          LoginEvent.AuthPageState state;
          // true gives CLOSED_BY_USER_ACTION; any other result gives CLOSES_BY_APP.
          if (hasDeferDiv == true) {
            state = LoginEvent.AuthPageState.CLOSED_BY_USER_ACTION;
          } else {
            state = LoginEvent.AuthPageState.CLOSES_BY_APP;
          }
          Log.d("LoginFragment","login detected"+ state);
          // The analytics event is posted before the LoginEvent, both from the script callback.
          _ctx.getEventBus().post(SBAnalyticsManager.LOGIN_SUCCESS_EVENT);
          final LoginEvent loginEvent = new LoginEvent(state);
          _ctx.getEventBus().post(loginEvent);
        }
      });
    }
  }

  private String javascriptForAutoCloseDetection(){
    // The script is read from assets again, as UTF8, on every detected login.
    return getSharedAssetReader(_ctx.getRootContext())
            .readAssetAsString("js/hasUserActionClose.js", "UTF8");
  }
}
