package com.mivovo.mivovo.components.webview.plugins;

import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.mivovo.mivovo.components.progresshud.ProgressHUD;
import com.mivovo.mivovo.components.webview.SBWebViewPlugin;

/**
 * Plugin to show/hide the loading indicator when the document starts/finishes loading.
 *
 */
public class WaitIndicatorPlugin extends SBWebViewPlugin implements Handler.Callback {
    private final Handler _handler = new Handler(this);

    private ProgressHUD _indicator;
    private int _count = 0;

    private static final int MSG_SHOW = +1;
    private static final int MSG_HIDE = -1;

    @Override
    protected void onAttach(WebView webview) {
        super.onAttach(webview);
        _indicator = new ProgressHUD(webview.getContext());
        webview.addJavascriptInterface(new SBWaitIndicator(), "SBWaitIndicator");
    }

    @Override
    protected void onPageStarted(String url) {
        super.onPageStarted(url);
        // Page callbacks and JavaScript calls all go through the handler, so the indicator changes
        // on one thread in arrival order.
        _handler.sendEmptyMessage(MSG_SHOW);
    }

    @Override
    protected void onPageFinished(String url) {
        super.onPageFinished(url);
        _handler.sendEmptyMessage(MSG_HIDE);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // _count adds up the messages, so each hide cancels one show. For example, page start
        // shows, JavaScript show shows, and page finish hides, which leaves the indicator showing
        // until the page's script hides it.
        _count += msg.what;
        if (_count <= 0) {
            _indicator.hide();
            _count = 0;
        } else {
            _indicator.show();
        }
        
        return true;
    }

    /**
     * _indicator is created in onAttach, so calling this before the plugin is attached throws
     * NullPointerException.
     */
    public void dismiss() {
        _indicator.dismiss();
    }

    private class SBWaitIndicator {
        @JavascriptInterface
        public void show() {
            _handler.sendEmptyMessage(MSG_SHOW);
        }

        @JavascriptInterface
        public void hide() {
            _handler.sendEmptyMessage(MSG_HIDE);
        }
    }
}
