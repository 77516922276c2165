/*
 * List adapter for the selectable API environments. They are kept in a sorted set, copied into the
 * ArrayAdapter and saved through the context's shared preferences. load uses the saved list and
 * selection when both keys exist; otherwise it seeds built-in defaults and saves them. Add and
 * remove change the set, save it, then change the adapter rows. getView shows the checkbox only on
 * the row equal to the selected environment, and setEnvironment redraws the list to move it.
 */
package com.mivovo.mivovo.settings.beta;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivovo.mivovo.R;
import com.mivovo.mivovo.SBApplicationContext;

import java.util.Set;
import java.util.TreeSet;

public class ApiEnvironmentListAdapter extends ArrayAdapter<String> {

	private SBApplicationContext _ctx;
	private Set<String> _apiEnvironments;
	private String _selectedEnvironment;

	public ApiEnvironmentListAdapter(Context context) {
		super(context, R.layout.cell_option_node, R.id.option_cell);
		// The context must implement the application context type, since preferences are reached
		// through it. load runs here, so the list is filled as soon as the adapter is built.
		_ctx = (SBApplicationContext) context;
		load(context);
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {

		View v = super.getView(index, convertView, parent);
		ImageView checkbox = (ImageView) v.findViewById(R.id.option_checkbox);
		TextView cell = (TextView) v.findViewById(R.id.option_cell);
		cell.setText(getItem(index));
		// Matching is exact string equality, so an address differing only by a trailing slash or
		// scheme is not shown as selected.
		if (getItem(index).equals(_selectedEnvironment)) {
			checkbox.setVisibility(View.VISIBLE);
		}
		else {
			checkbox.setVisibility(View.GONE);
		}

		return v;
	}

	/*
	 * Loads the stored environments if both the list and the selection were saved,
	 * otherwise falls back to the built-in defaults.
	 */
	public void load(Context context) {
		Boolean hasApiEnvironments = _ctx.getSharedPreferences().exist(context.getString(R.string.API_ENVIRONMENTS_KEY));
		Boolean hasSelectedApiEnvironment = _ctx.getSharedPreferences().exist(context.getString(R.string.SELECTED_API_ENVIRONMENT_KEY));

		// Missing either key triggers loadDefault, which rewrites both keys; a saved list whose
		// selection key is missing is replaced by the defaults.
		if (!hasApiEnvironments || !hasSelectedApiEnvironment) {
			loadDefault(context);
		}
		else {
			loadFromPreferences(context);
		}
	}

	public void loadDefault(Context context) {
		// The TreeSet keeps entries sorted and drops duplicates, so the adapter first receives
		// them in sorted order.
		_apiEnvironments = new TreeSet<String>(new ApiEnvironmentComparator());
		_apiEnvironments.add("https://api-integ.example");
		_apiEnvironments.add("https://api-staging.example");
		_apiEnvironments.add("https://api-preprod.example");
		_apiEnvironments.add("https://api.example");
		_apiEnvironments.add("https://dev-desk-1.example:9073");
		_apiEnvironments.add("http://dev-desk-2.example:9072");
		_apiEnvironments.add("https://dev-desk-3.example:9073");
		_apiEnvironments.add("http://dev-desk-4.example:9073");
		super.addAll(_apiEnvironments);
		// The default selection is one of the seeded entries, so exactly one row shows a checkbox.
		this.setEnvironment("https://api-integ.example");
		_ctx.getSharedPreferences().save(context.getString(R.string.API_ENVIRONMENTS_KEY), _apiEnvironments);
		// This is saved after setEnvironment, so the stored selection is the default just chosen.
		_ctx.getSharedPreferences().save(context.getString(R.string.SELECTED_API_ENVIRONMENT_KEY), _selectedEnvironment);
	}

	public void loadFromPreferences(Context context) {
		_apiEnvironments = _ctx.getSharedPreferences().findById(context.getString(R.string.API_ENVIRONMENTS_KEY), Set.class);
		String selectedApiEnvironment = _ctx.getSharedPreferences().findById(context.getString(R.string.SELECTED_API_ENVIRONMENT_KEY), String.class);
		super.addAll(_apiEnvironments);
		// A stored selection that is no longer in the list is still kept; then no row shows a
		// checkbox.
		this.setEnvironment(selectedApiEnvironment);
	}

	public void addEnvironment(String environment) {
		// A duplicate is ignored by the set but still added to the adapter below, so the same
		// address would appear as two rows.
		_apiEnvironments.add(environment);
		_ctx.getSharedPreferences().save(_ctx.getRootContext().getString(R.string.API_ENVIRONMENTS_KEY), _apiEnvironments);
		// ArrayAdapter.add appends at the end, so a new entry is not in sorted position until the
		// list is loaded again.
		super.add(environment);
		super.notifyDataSetInvalidated();
	}

	public void removeEnvironment(String environment) {
		// Removing the selected environment leaves _selectedEnvironment unchanged, so no row is
		// checked afterwards.
		_apiEnvironments.remove(environment);
		_ctx.getSharedPreferences().save(_ctx.getRootContext().getString(R.string.API_ENVIRONMENTS_KEY), _apiEnvironments);
		super.remove(environment);
		super.notifyDataSetInvalidated();
	}

	public void setEnvironment(String selectedEnvironment) {
		// Only the in-memory selection changes here; the stored selection key is written by
		// loadDefault.
		_selectedEnvironment = selectedEnvironment;
		super.notifyDataSetInvalidated();
	}

	public String getSelectedEnvironment() {
		return _selectedEnvironment;
	}
}
