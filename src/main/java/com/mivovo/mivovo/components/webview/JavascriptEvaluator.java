/*
 * Runs JavaScript strings inside a WebView through one of two strategies chosen by API level: the
 * async evaluator uses evaluateJavascript on KitKat and newer, and the default one loads a
 * javascript: URL. Callers use supportsAsyncEval to decide which subclass to construct.
 */
package com.mivovo.mivovo.components.webview;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.WebView;

public abstract class JavascriptEvaluator {
    protected final WebView webview;

    public JavascriptEvaluator(WebView webview) {
        this.webview = webview;
    }

    public abstract boolean hasSideEffects();

    public abstract void eval(String code);

    public static boolean supportsAsyncEval() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static class DefaultEvaluator extends JavascriptEvaluator {

        public DefaultEvaluator(WebView webview) {
            super(webview);
        }

        @Override
        public boolean hasSideEffects() {
            // True only below KitKat; on newer releases this loadUrl path reports no side effects.
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
        }

        @Override
        public void eval(String code) {
            webview.loadUrl("javascript:" + code);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static class AsyncEvaluator extends JavascriptEvaluator {

        public AsyncEvaluator(WebView webview) {
            super(webview);
        }

        @Override
        public boolean hasSideEffects() {
            return false;
        }

        @Override
        public void eval(String code) {
            // The null callback discards the script's result.
            webview.evaluateJavascript(code, null);
        }
    }
}
