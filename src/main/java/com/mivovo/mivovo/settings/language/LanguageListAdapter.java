/*
 * Shows a fixed list of two languages, English (en, US) and Chinese (zh, CN), as option cells and
 * marks the one matching the current language and country codes. load builds the options, adds
 * them to the adapter and reads the current selection from the application context. getView then
 * reads each row from the private list by position, so that list must hold the same items in the
 * same order as the adapter.
 */
package com.mivovo.mivovo.settings.language;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivovo.mivovo.R;
import com.mivovo.mivovo.SBApplicationContext;

import java.util.ArrayList;
import java.util.List;

public class LanguageListAdapter extends ArrayAdapter<LanguageOption> {
	private SBApplicationContext _ctx;
	private List<LanguageOption> _languageOptions;
	private String _selectedLanguageCode;
	private String _selectedCountryCode;
	
	public LanguageListAdapter(Context context) {
		super(context, R.layout.cell_option_node, R.id.option_cell);
		
		// Throws ClassCastException unless the context is an SBApplicationContext.
		_ctx = (SBApplicationContext)context;
		load(_ctx);
	}
	
	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		View v = super.getView(index, convertView, parent);

		ImageView checkbox = (ImageView) v.findViewById(R.id.option_checkbox);
		TextView cell = (TextView) v.findViewById(R.id.option_cell);
		String languageCode = _languageOptions.get(index).getLanguageCode();
		String countryCode = _languageOptions.get(index).getCountryCode();
		// setText with an int loads the string resource named by the option's language id.
		cell.setText(_languageOptions.get(index).getLanguageId());
		
		// Both codes must match, so a current selection of "en" with "GB" leaves the English row
		// unchecked.
		if (languageCode.equals(_selectedLanguageCode) && 
			countryCode.equals(_selectedCountryCode)) {
			checkbox.setVisibility(View.VISIBLE);
		} else {
			checkbox.setVisibility(View.GONE);
		}

		return v;
	}
	
	public void load(SBApplicationContext context) {
		_languageOptions = new ArrayList<LanguageOption>();
		LanguageOption enUS = new LanguageOption("en", "US", R.string.language_english);
		LanguageOption zhCN = new LanguageOption("zh", "CN", R.string.language_chinese);
		_languageOptions.add(enUS);
		_languageOptions.add(zhCN);
		super.addAll(_languageOptions);
		
		String languageCode = context.getLanguageCode();
		String countryCode = context.getCountryCode();
		setSelectedLanguage(languageCode, countryCode);
	}
	
	public void setSelectedLanguage(String languageCode, String countryCode) {
		_selectedLanguageCode = languageCode;
		_selectedCountryCode = countryCode;
		super.notifyDataSetInvalidated();
	}
}
