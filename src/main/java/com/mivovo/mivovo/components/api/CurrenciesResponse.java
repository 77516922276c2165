/*
 * Response for fetchSupportedCurrencies; supportedCurrencies starts as an empty immutable list.
 */
package com.mivovo.mivovo.components.api;

import com.mivovo.mivovo.components.models.Currency;

import java.util.Collections;
import java.util.List;

public class CurrenciesResponse extends ApiResponse {

    public List<Currency> supportedCurrencies = Collections.emptyList();
}
