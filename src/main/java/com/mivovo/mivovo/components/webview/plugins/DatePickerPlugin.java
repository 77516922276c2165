/*
 * Lets the page open a native year-and-month picker and get the chosen date back. The page calls
 * SBDatePickerNative.showDatePicker with epoch millis, and the bridge thread wraps them in a Date
 * message for the handler's thread, which shows the dialog. When a date is set, onDateSet writes
 * year, month and day into the shared calendar and calls SBDatePicker.onDatePickerClosed in the
 * page with the resulting millis. Because the calendar is shared, fields the dialog does not set,
 * such as time of day, carry over from the date the page passed in.
 */
package com.mivovo.mivovo.components.webview.plugins;

import android.app.DatePickerDialog;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.DatePicker;

import com.mivovo.mivovo.components.webview.SBWebViewPlugin;
import com.mivovo.mivovo.view.DateMonthPickerDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Allows for native date picker usage from within the web view, which is then reported back to the page.
 *
 */
public class DatePickerPlugin extends SBWebViewPlugin implements Handler.Callback, DatePickerDialog.OnDateSetListener {
  private final Handler _handler = new Handler(this);
  private final Calendar _calendar = Calendar.getInstance();

  @Override
  protected void onAttach(WebView webview) {
      super.onAttach(webview);
      webview.addJavascriptInterface(new SBDatePickerNative(), "SBDatePickerNative");
  }

  @Override
  protected void onPageFinished(String url) {
      super.onPageFinished(url);

      String js = getAssetReader().readAssetAsString("js/DatePickerPlugin.js", "UTF8");
      getJavascriptEvaluator().eval(js);
  }

  @Override
  public boolean handleMessage(Message message) {
      Date date = (Date) message.obj;
      showDatePicker(date);

      // Drops the message's reference to the Date once the picker is shown.
      message.obj = null;
      return true;
  }

  private void showDatePicker(Date date) {
      // Loads the page's date so the dialog opens on its year and month.
      _calendar.setTime(date);

      DateMonthPickerDialog dialog = new DateMonthPickerDialog(getWebView().getContext(), this,
              _calendar.get(Calendar.YEAR), _calendar.get(Calendar.MONTH), 0);
      dialog.show();
  }

  @Override
  public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
      _calendar.set(Calendar.YEAR, year);
      _calendar.set(Calendar.MONTH, monthOfYear);
      _calendar.set(Calendar.DATE, dayOfMonth);

      // Locale.US keeps the %d digits ASCII so the script parses them, and the long millis keep
      // full precision, for example new Date(1700000000000).
      String js = String.format(Locale.US, "SBDatePicker.onDatePickerClosed(new Date(%d))",
              _calendar.getTimeInMillis());
      getJavascriptEvaluator().eval(js);
  }

  private class SBDatePickerNative {
      @JavascriptInterface
      public void showDatePicker(long dateAsMillis) {
          Message msg = _handler.obtainMessage(0, new Date(dateAsMillis));
          _handler.sendMessage(msg);
      }
  }
}
