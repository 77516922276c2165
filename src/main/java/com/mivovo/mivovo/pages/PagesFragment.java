/*
 * Runs a web view fragment that loads an app page whose path comes from the "www_path" argument
 * and is resolved by the environment settings. When shown as a dialog it has no title bar and a
 * transparent window that fills the screen. When it has no dialog, its URL carries closeable=0.
 * Each resume posts a page-view analytics event, and default error handling also dismisses the
 * fragment.
 */
package com.mivovo.mivovo.pages;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.mivovo.mivovo.SBApplication;
import com.mivovo.mivovo.SBApplicationContext;
import com.mivovo.mivovo.analytics.SBAnalyticsManager;
import com.mivovo.mivovo.components.webview.SBWebViewFragment;

import java.util.Map;

public class PagesFragment extends SBWebViewFragment {

    private SBApplicationContext _ctx;
    /**
     * Stays true unless onCreateDialog returns a dialog; getUrl reads it to decide whether to add
     * closeable=0.
     */
    private boolean _hideClose = true;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        _wantDialog = true;
        // The hosting activity must be an SBApplicationContext, or this cast throws
        // ClassCastException.
        _ctx = (SBApplicationContext)activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Window sizing and background run only when a dialog exists.
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            window.setBackgroundDrawable(new ColorDrawable(getActivity().getResources().getColor(android.R.color.transparent)));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        if (dialog != null) {
            // requestFeature has to run before the window gets content, so it is done here at
            // dialog creation and not in onActivityCreated.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            _hideClose = false;
        }
        return dialog;
    }


    @Override
    protected Uri getUrl(SBApplication context) {
        // Requires the "www_path" argument; with no arguments bundle this throws.
        String url = getArguments().getString("www_path");
        Uri.Builder builder = _ctx.getEnvironmentSettings().resolveAppUrl(url);
        if (_hideClose) {
            builder.appendQueryParameter("closeable", "0");
        }
        return builder.build();
    }

    @Override
    protected Map<String, String> getHeaders(SBApplication context) {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A missing "www_path" posts the event with a null path.
        _ctx.getEventBus().post(SBAnalyticsManager.webviewPageViewEvent(getArguments().getString("www_path", null)));
    }

    @Override
    public void doDefaultErrorHandling() {
        super.doDefaultErrorHandling();
        dismiss();
    }
}
