/*
 * Immutable pair of language and country codes carried as an event object.
 */
package com.mivovo.mivovo.settings.language;

public class LanguageEvent {
	public final String languageCode;
	public final String countryCode;
	
	public LanguageEvent(String language, String country) {
		languageCode = language;
		countryCode = country;
	}
}
