/*
 * Loads the supported currency list from the API on request and hands it to a View. reload(true)
 * starts a fetch whose Callback clears and refills the controller's own list in place, then pushes
 * that list to the View. On failure the View is still called with whatever the list already held,
 * which is empty before any successful fetch. reload(false) does nothing.
 */
package com.mivovo.mivovo.settings.currency;

import com.mivovo.mivovo.SBApplicationContext;
import com.mivovo.mivovo.components.api.ApiClient;
import com.mivovo.mivovo.components.api.CurrenciesResponse;
import com.mivovo.mivovo.components.api.impl.DefaultApiResponseCallback;
import com.mivovo.mivovo.components.models.Currency;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CurrencyController {
	private final SBApplicationContext _ctx;
	private final View _view;
	/**
	 * Every Callback created by reload clears and refills this same object, so the View always
	 * receives this one instance.
	 */
	private List<Currency> _supportedCurrencies;

	public interface View {
		public void setCurrencyOptions(final List<Currency> currencyOptions);
	}

	public CurrencyController(SBApplicationContext ctx, View view) {
		_ctx = ctx;
		_view = view;
		_supportedCurrencies = new ArrayList<Currency>(10);
	}

	public void reload(boolean force) {
		if (force) {
			ApiClient api = _ctx.getApiClient();
			api.fetchSupportedCurrencies(new Callback(_supportedCurrencies));
		}
	}

	private void updateCurrencies() {
		_view.setCurrencyOptions(_supportedCurrencies);
	}

	private class Callback extends DefaultApiResponseCallback<CurrenciesResponse> implements
			ApiClient.Callback<CurrenciesResponse> {
		private final List<Currency> _supportedCurrencies;

		public Callback(List<Currency> listToUpdate) {
			super(_ctx);
			_supportedCurrencies = listToUpdate;
		}

		@Override
		public void onSuccess(CurrenciesResponse result) {
			super.onSuccess(result);

			_supportedCurrencies.clear();
			_supportedCurrencies.addAll(result.supportedCurrencies);
			updateCurrencies();
		}

		@Override
		public void onFailure(IOException e) {
			super.onFailure(e);
			updateCurrencies();
		}
	}
}
