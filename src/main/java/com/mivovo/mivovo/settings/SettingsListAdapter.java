/*
 * Builds the fixed list of settings rows and draws each row as a title plus a description, with
 * the checkbox hidden. load fills a private list in display order and then copies it into the
 * ArrayAdapter's own storage. The adapter's item count comes from that copy, while getView reads
 * rows from the private list by position, so both must hold the same options in the same order.
 * Language and currency rows compute their description from the application context each time;
 * other rows have none.
 */
package com.mivovo.mivovo.settings;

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

public class SettingsListAdapter extends ArrayAdapter<SettingsOption> {

	private SBApplicationContext _ctx;
	private List<SettingsOption> _settingOptions;
	public SettingsListAdapter(Context context, Boolean isDebug) {
		super(context, R.layout.cell_option_node, R.id.option_cell);
		// The context passed in must implement the application context type, or this cast throws
		// ClassCastException.
		_ctx = (SBApplicationContext) context;
		// _ctx must already be set here, because load hands it to the language and currency rows.
		load(context, isDebug);
	}


	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		
		View v = super.getView(index, convertView, parent);
		ImageView checkbox = (ImageView) v.findViewById(R.id.option_checkbox); 
		// The row layout is shared with the environment lists. Its checkbox has no meaning here,
		// so it is hidden on every bind, including recycled views.
		checkbox.setVisibility(View.GONE);
		
		SettingsOption option = _settingOptions.get(index);
		TextView cell = (TextView) v.findViewById(R.id.option_cell);
		// An int goes to setText, so the setting id is used as the string resource id that was
		// passed when the option was built.
		cell.setText(option.getSettingId());
		TextView descriptionView = (TextView) v.findViewById(R.id.description_cell);
		// Plain options return null, which leaves the description line empty.
		descriptionView.setText(option.getDescription());
		return v;
	}
	
	private class LanguageSettingsOption extends SettingsOption {

		private final SBApplicationContext _ctx;

		public LanguageSettingsOption(int settingId, SBApplicationContext ctx) {
			super(settingId);
			_ctx = ctx;
		}

		@Override
		public String getDescription() {
			// The description is read again on every bind, so after a language change it shows the
			// new value on the next redraw.
			return _ctx.getLanguageNameInEnglish();
		}
	}

	private class CurrencySettingsOption extends SettingsOption {

		private final SBApplicationContext _ctx;

		public CurrencySettingsOption(int settingId, SBApplicationContext ctx) {
			super(settingId);
			_ctx = ctx;
		}

		@Override
		public String getDescription() {
			return _ctx.getCurrencyCode();
		}
	}

	public void load(Context context, Boolean isDebug) {
		_settingOptions = new ArrayList<SettingsOption>();

		SettingsOption moreLanguage = new LanguageSettingsOption(R.string.more_language, _ctx);

		SettingsOption moreCurrency = new CurrencySettingsOption(R.string.more_currency, _ctx);

		SettingsOption moreCustService = new SettingsOption(R.string.more_cust_service,
				"/ci/aboutMivoVo/customer-service-mobile.html");

		SettingsOption moreShareApp = new SettingsOption(R.string.more_share_app);

		SettingsOption moreSendFeedback = new SettingsOption(R.string.more_send_feedback);

		SettingsOption morePrivacyNotice = new SettingsOption(R.string.more_privacy_notice,
				"/ci/aboutMivoVo/privacypolicy.html");

		SettingsOption moreCondOfUse = new SettingsOption(R.string.more_cond_of_use,
				"/ci/aboutMivoVo/conditions.html");

		SettingsOption more3rdPartyLicense = new SettingsOption(R.string.more_3rd_party_license,
				"/ci/aboutMivoVo/attribution.html");

		_settingOptions.add(moreLanguage);
		_settingOptions.add(moreCurrency);
		_settingOptions.add(moreCustService);
		_settingOptions.add(moreShareApp);
		_settingOptions.add(moreSendFeedback);
		_settingOptions.add(morePrivacyNotice);
		_settingOptions.add(moreCondOfUse);
		_settingOptions.add(more3rdPartyLicense);

		// The beta options row is appended last, and only when isDebug is true.
		if (isDebug) {
			SettingsOption moreBetaOptions = new SettingsOption(R.string.more_beta_options, null);
			_settingOptions.add(moreBetaOptions);
		}

		// Adapter items come only from this copy, so an option added to _settingOptions after this
		// call would not be counted as a row.
		super.addAll(_settingOptions);
	}
}
