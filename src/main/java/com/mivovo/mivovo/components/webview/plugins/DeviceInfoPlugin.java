/*
 * After each page load, writes app settings into the page's localStorage. getAppSettings builds a
 * JSON object with the app version name, a fixed build of "0" and debug false, and
 * injectAppSettings formats it into a script that copies each key into localStorage.
 */
package com.mivovo.mivovo.components.webview.plugins;

import android.util.Log;

import com.mivovo.mivovo.SBApplication;
import com.mivovo.mivovo.components.webview.SBWebViewPlugin;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoPlugin extends SBWebViewPlugin {
    private static final String TAG = DeviceInfoPlugin.class.getSimpleName();

    @Override
    protected void onPageFinished(String url) {
        super.onPageFinished(url);
        injectAppSettings();
    }

    private void injectAppSettings() {
        String js = "(function(s){for(var k in s)localStorage.setItem(k, s[k]);})(%s);";
        if (js != null) {
            JSONObject appSettings = getAppSettings();
            // JSONObject's string form is a valid JavaScript object literal, so it drops straight
            // into %s. localStorage stores strings, so false is read back as "false".
            js = String.format(Locale.US, js, appSettings);
            getJavascriptEvaluator().eval(js);
        }
    }

    private JSONObject getAppSettings() {
        String appVersion = SBApplication.getInstance(getWebView().getContext())
                .getVersionName();

        JSONObject appSettings = new JSONObject();
        try {
            appSettings.put("device_info.app_version", appVersion)
                    .put("device_info.app_build", "0")
                    .put("device_info.debug", false);
        }
        catch (JSONException ex) {
            // If a put fails, the keys added before it are kept and the partial object is still
            // injected.
            Log.wtf(TAG, ex);
        }
        return appSettings;
    }
}
