/*
 * Holds the settings screen's account logic: a secure cookie stored for the current app URL counts
 * as logged in, and logout is handed to the context's login manager.
 */
package com.mivovo.mivovo.settings;

import com.mivovo.mivovo.SBApplicationContext;
import com.mivovo.mivovo.login.LoginManager;
import com.mivovo.mivovo.util.SBCookieManager;

import java.net.HttpCookie;

public class SettingsController {

	public interface View {
	}

	private final SBApplicationContext _ctx;
	private LoginManager _loginManager;
	private final View _view;

	public SettingsController(SBApplicationContext ctx, View view) {
		_ctx = ctx;
		_loginManager = _ctx.getLoginManager();
		_view = view;
	}

	public boolean isLoggedIn() {
		// A non-null cookie for the environment's current app URL is the whole test for being
		// logged in.
		HttpCookie cookie = SBCookieManager.getSecureCookie(_ctx.getEnvironmentSettings().getAppUrl());
		return cookie != null;
	}

	public void login() {
	}

	public void logout() {
		_loginManager.logout();
	}
}
