/*
 * Shows a settings web page named by the fragment's arguments. The "www_path" argument is resolved
 * against the app URL with closeable=0 added. Each resume sets the activity title and posts an
 * analytics event for "analytics_page".
 */
package com.mivovo.mivovo.settings;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.mivovo.mivovo.SBApplication;
import com.mivovo.mivovo.SBApplicationContext;
import com.mivovo.mivovo.analytics.SBAnalyticsManager;
import com.mivovo.mivovo.components.webview.SBWebViewFragment;

import java.util.Map;

public class SettingsWebViewFragment extends SBWebViewFragment {
	
	private SBApplicationContext _ctx;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement the application context type. getUrl and onResume both
		// read _ctx, which is set only here.
		_ctx = (SBApplicationContext)activity;
	}
	
	@Override
	protected Uri getUrl(SBApplication context) {
		String path = getArguments().getString("www_path");
		Uri url = _ctx.getEnvironmentSettings().resolveAppUrl(path).appendQueryParameter("closeable", "0").build();
		return url;
	}
	
	@Override
	protected Map<String, String> getHeaders(SBApplication context) {
		return null;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Bundle args = getArguments();
		String title = args.getString("title");
		String pageName = args.getString("analytics_page");
		getActivity().setTitle(title);
		_ctx.getEventBus().post(SBAnalyticsManager.settingsGenericEvent(pageName));
	}
}
