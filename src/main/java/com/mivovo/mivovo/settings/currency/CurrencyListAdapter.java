/*
 * Lists currencies as option cells and shows a check mark on the row whose code matches the
 * selected code. The constructor reads the current code from the application context through load.
 * setCurrencyOptions replaces all rows, so the adapter can serve as the controller's View.
 */
package com.mivovo.mivovo.settings.currency;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivovo.mivovo.R;
import com.mivovo.mivovo.SBApplicationContext;
import com.mivovo.mivovo.components.models.Currency;

import java.util.List;

public class CurrencyListAdapter extends ArrayAdapter<Currency> {
	private SBApplicationContext _ctx;
	private String _selectedCurrency;
	
	public CurrencyListAdapter(Context context) {
		super(context, R.layout.cell_option_node, R.id.option_cell);
		
		// The context passed in must be an SBApplicationContext, or this cast throws
		// ClassCastException.
		_ctx = (SBApplicationContext)context;
		load();
	}

	public void setCurrencyOptions(final List<Currency> currencyOptions) {
		super.clear();
		super.addAll(currencyOptions);
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		View v = super.getView(index, convertView, parent);

		ImageView checkbox = (ImageView) v.findViewById(R.id.option_checkbox);
		TextView cell = (TextView) v.findViewById(R.id.option_cell);
		// Replaces the text the base adapter set from the item; for example, name "Euro" and code
		// "EUR" give "Euro (EUR)".
		String text = getItem(index).name + " (" + getItem(index).currencyCode + ")";
		cell.setText(text);
		if (getItem(index).currencyCode.equals(_selectedCurrency)) {
			checkbox.setVisibility(View.VISIBLE);
		} else {
			checkbox.setVisibility(View.GONE);
		}

		return v;
	}

	public void load() {
		String currencyCode = _ctx.getCurrencyCode();
		setSelectedCurrency(currencyCode);
	}
	
	public void setSelectedCurrency(String selectedCurrency) {
		_selectedCurrency = selectedCurrency;
		super.notifyDataSetInvalidated();
	}
}
