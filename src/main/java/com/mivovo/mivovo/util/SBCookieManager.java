package com.mivovo.mivovo.util;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.net.HttpCookie;

public class SBCookieManager {

	public static void initialize(Context context){
		CookieSyncManager.createInstance(context);
	}

	/**
	 * Returns the first cookie named bop-satsuma for the domain, or null if there is none.
	 */
	public static HttpCookie getSecureCookie(String domain) {

		HttpCookie httpCookie = null;
		CookieManager cookieManager = CookieManager.getInstance();
		String cookieString = cookieManager.getCookie(domain);

		if (cookieString != null){

			//If the string has more than one cookie, tokenize the string.
			String[] cookies = cookieString.split("[; ]");
			for (String cookie : cookies){

				//Split the current cookie into name and value.
				String[] cookieData = cookie.split("[=]");
				// A value containing "=" splits into more than two parts, and "name=" splits into
				// one part. Both are skipped.
				if (cookieData.length == 2){
					String cookieName = cookieData[0].trim();
					String cookieValue = cookieData[1];
					if (cookieName.equals("bop-satsuma")){
						httpCookie = new HttpCookie(cookieName, cookieValue);
						break;
					}
				}
			}
		}

		return httpCookie;
	}

	public static HttpCookie getUserHashCookie(String domain){
		HttpCookie httpCookie = null;
		CookieManager cookieManager = CookieManager.getInstance();
		String cookieString = cookieManager.getCookie(domain);

		if (cookieString != null){
			//If the string has more than one cookie, tokenize the string.
			String[] cookies = cookieString.split("[; ]");
			for (String cookie : cookies){

				//Split the current cookie into name and value.
				String[] cookieData = cookie.split("[=]");

				if (cookieData.length == 2){
					String cookieName = cookieData[0].trim();
					String cookieValue = cookieData[1];

					//If the cookie is a bop-satsuma-hash, return it.
					if (cookieName.equals("bop-satsuma-hash")){
						httpCookie = new HttpCookie(cookieName, cookieValue);
						break;
					}
				}
			}
		}

		return httpCookie;
	}

	/**
	 * Removes all cookies, including the secure cookie, and syncs the cookie store.
	 */
	public static void removeSecureCookie(){
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		// CookieSyncManager.getInstance throws unless initialize has already run createInstance.
		CookieSyncManager cookieSyncManager = CookieSyncManager.getInstance();
		cookieSyncManager.sync();
	}
}
