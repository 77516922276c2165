/*
 * Lists the currencies that the controller loads and lets a tap choose one. The tap stores the new
 * code in the app context, marks it in the adapter, logs the change from the previous code, and
 * posts a CurrencyEvent for listeners that depend on the currency. Each resume reloads through the
 * controller, which hands the list back through setCurrencyOptions.
 */
package com.mivovo.mivovo.settings.currency;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mivovo.mivovo.R;
import com.mivovo.mivovo.SBApplicationContext;
import com.mivovo.mivovo.analytics.SBAnalyticsManager;
import com.mivovo.mivovo.components.models.Currency;

import java.util.List;

/**
 * The currencies the shop supports, from the server; a tap makes one the app's currency.
 */
public class CurrencyOptionsFragment extends Fragment implements CurrencyController.View {

    private SBApplicationContext _ctx;
    private CurrencyController _controller;
    private CurrencyListAdapter _adapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        _ctx = (SBApplicationContext) activity;
        _controller = new CurrencyController(_ctx, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = (ListView) inflater.inflate(R.layout.fragment_options, container, false);
        _adapter = new CurrencyListAdapter(getActivity());
        list.setAdapter(_adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String code = _adapter.getItem(position).currencyCode;
                // Read before setCurrencyCode, so the analytics event gets the old code and the
                // new one, e.g. USD then EUR.
                String previous = _ctx.getCurrencyCode();
                _ctx.setCurrencyCode(code);
                _adapter.setSelectedCurrency(code);
                _ctx.getEventBus().post(SBAnalyticsManager.currencySelectEvent(previous, code));
                // The bag reloads in the new currency
                _ctx.getEventBus().post(new CurrencyEvent());
            }
        });
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.more_currency);
        _ctx.getEventBus().post(SBAnalyticsManager.PAGE_VIEW_CURRENCY_SELECT_EVENT);
        // Reloads on every resume, so the list is fetched again each time the screen returns.
        _controller.reload(true);
    }

    @Override
    public void setCurrencyOptions(List<Currency> currencyOptions) {
        _adapter.setCurrencyOptions(currencyOptions);
    }
}
