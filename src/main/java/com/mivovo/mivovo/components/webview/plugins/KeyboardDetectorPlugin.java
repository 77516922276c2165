/*
 * Detects the soft keyboard by comparing the root view's height with the visible window frame on
 * each global layout pass, converted to density-independent pixels. A large growth in the gap
 * reports the opening and its height to the page, and a large shrink reports a close. After each
 * page load a default script is injected. If the evaluator reports side effects, a polling script
 * is injected as well, and native open and close calls stop; the page then reads the last height
 * through SBKeyboard.getKeyboardHeight. _previousHeightDelta is the state shared by layout
 * callbacks and that bridge method.
 */
package com.mivovo.mivovo.components.webview.plugins;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.mivovo.mivovo.components.util.AssetReader;
import com.mivovo.mivovo.components.webview.JavascriptEvaluator;
import com.mivovo.mivovo.components.webview.SBWebViewPlugin;

import java.util.Locale;

/**
 * Detects the keyboard opening and closing through global layout changes
 * of the web view and reports them to the page.
 *
 */
public class KeyboardDetectorPlugin
    extends SBWebViewPlugin
    implements ViewTreeObserver.OnGlobalLayoutListener {
  private final String TAG = KeyboardDetectorPlugin.class.getSimpleName();

  /**
   * Last measured gap in dp; starts at 0, meaning no keyboard.
   */
  private int _previousHeightDelta = 0;
  private float _density = 1.0F;
  private Rect _frame = new Rect();
  private boolean _didResortToPolling = false;

  private static float getDisplayDensity(Context ctx) {
    DisplayMetrics dm = new DisplayMetrics();
    WindowManager windowManager = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
    windowManager.getDefaultDisplay().getMetrics(dm);

    return dm.density;
  }

  @Override
  protected void onAttach(WebView webview) {
    super.onAttach(webview);

    // Density is read once at attach and used for every later conversion.
    _density = getDisplayDensity(webview.getContext());

    webview.addJavascriptInterface(new SBKeyboard(), "SBKeyboard");
    webview.getViewTreeObserver().addOnGlobalLayoutListener(this);
  }

  @Override
  protected void onPageFinished(String url) {
    super.onPageFinished(url);

    final AssetReader assetReader = getAssetReader();
    final JavascriptEvaluator evaluator = getJavascriptEvaluator();

    String defaultImpl = assetReader.readAssetAsString("js/KeyboardDetectorPlugin.js", "UTF8");
    evaluator.eval(defaultImpl);

    if (evaluator.hasSideEffects()) {
      // Fall back on polling when the default implementation reports side effects.
      String poller = assetReader.readAssetAsString("js/KeyboardDetectorPlugin-poller.js", "UTF8");
      evaluator.eval(poller);
      _didResortToPolling = true;
    }
  }

  @Override
  public void onGlobalLayout() {
    int heightDelta = getCurrentWindowHeightDelta();
    // Example: a gap going from 0 to 300 reports opened(300). Going from 300 to 280 reports
    // opened(280) again as a resize. Going from 300 to 0 drops by more than 100 and reports
    // closed. A change from 50 to 0 reports nothing and only updates the stored value.
    if (heightDelta != _previousHeightDelta) {
      if (heightDelta > 100) {
        onKeyboardOpened(heightDelta);
      }
      else if (_previousHeightDelta - heightDelta > 100) {
        onKeyboardClosed();
      }
      _previousHeightDelta = heightDelta;
    }
  }

  /**
   * Returns how much the visible area is smaller than the root view, in
   * density-independent pixels. While the keyboard is showing, this mostly
   * reflects its height.
   */
  private int getCurrentWindowHeightDelta() {
    WebView webview = getWebView();

    webview.getWindowVisibleDisplayFrame(_frame);
    int visibleHeight = _frame.height();
    int rootViewHeight = webview.getRootView().getHeight();
    // Example: root height 1920, visible height 1200, density 3 gives 720 / 3 = 240 dp.
    float delta = Math.abs(rootViewHeight - visibleHeight) / _density;
    return (int) delta;
  }

  private void onKeyboardOpened(int height) {
    // Once polling is in use, native calls are skipped so the page does not get two reports for
    // one change.
    if (!_didResortToPolling) {
      String js = String.format(Locale.US, "(function(){ window.onKeyboardOpened(%d); })();", height);
      getJavascriptEvaluator().eval(js);
    }
  }

  private void onKeyboardClosed() {
    if (!_didResortToPolling) {
      getJavascriptEvaluator().eval("(function(){ window.onKeyboardClosed(); })()");
    }
  }

  private class SBKeyboard {
    @JavascriptInterface
    public int getKeyboardHeight() {
      // Returns the gap stored by the latest layout pass, in dp, and is called from the JavaScript
      // bridge thread.
      return _previousHeightDelta;
    }
  }
}
