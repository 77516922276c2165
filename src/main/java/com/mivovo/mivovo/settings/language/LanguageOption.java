/*
 * Holds one language choice: its language code, its country code and the string resource id used
 * as its label. It has no setters.
 */
package com.mivovo.mivovo.settings.language;

public class LanguageOption {
	private String _languageCode;
	private String _countryCode;
	private int _languageId;
	
	public LanguageOption(String languageCode, String countryCode, int languageId) {
		_languageCode = languageCode;
		_countryCode = countryCode;
		_languageId = languageId;
	}
	
	public int getLanguageId() { return _languageId; }
	public String getLanguageCode() { return _languageCode; }
	public String getCountryCode() { return _countryCode; }
}
