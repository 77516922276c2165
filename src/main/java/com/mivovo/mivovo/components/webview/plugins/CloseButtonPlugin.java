/*
 * Lets the page tell native code whether it draws its own close button, and makes the dialog
 * cancelable only when it does not. The bridge method runs on a JavaScript thread, so it posts the
 * flag to a Handler bound to the looper of the thread that built the plugin, and the dialog is
 * changed there.
 */
package com.mivovo.mivovo.components.webview.plugins;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.mivovo.mivovo.components.webview.SBWebViewPlugin;

public class CloseButtonPlugin extends SBWebViewPlugin implements Handler.Callback {
    private final Dialog _dialog;

    private final Handler _handler;

    public CloseButtonPlugin(Dialog dialog) {
        super();
        _dialog = dialog;
        _handler = new Handler(this);
    }

    @Override
    protected void onAttach(WebView webview) {
        super.onAttach(webview);
        webview.addJavascriptInterface(new SBCloseButton(), "SBCloseButton");
    }

    @Override
    protected void onPageFinished(String url) {
        super.onPageFinished(url);
        // The script is injected again after every page load, since each navigation starts the
        // page with fresh scripts.
        String js = getAssetReader().readAssetAsString("js/CloseButtonPlugin.js", "UTF8");
        getJavascriptEvaluator().eval(js);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Any positive value counts as having a close button; zero or a negative value leaves the
        // dialog cancelable.
        boolean hasCloseButton = msg.what > 0;
        _dialog.setCancelable(!hasCloseButton);
        return true;
    }

    private class SBCloseButton {
        @JavascriptInterface
        public void hasCloseButton(int showsCloseButton) {
            // The int is sent as the message's what, so handleMessage sees the page's value
            // unchanged.
            _handler.sendEmptyMessage(showsCloseButton);
        }
    }
}
