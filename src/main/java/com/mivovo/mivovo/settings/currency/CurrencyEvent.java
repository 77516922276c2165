/*
 * Carries no data; its type alone is the event.
 */
package com.mivovo.mivovo.settings.currency;

public class CurrencyEvent {
	public CurrencyEvent() {
	}
}
