/*
 * Lists the languages from LanguageListAdapter and acts as its own click listener. A tap records
 * the previous language code, switches the app's language and country through the context, marks
 * the choice in the adapter, and then logs the change. No controller is involved, and the list is
 * built once for each view.
 */
package com.mivovo.mivovo.settings.language;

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

/**
 * The languages the app offers; a tap switches to one.
 */
public class LanguageOptionsFragment extends Fragment implements AdapterView.OnItemClickListener {

    private SBApplicationContext _ctx;
    private LanguageListAdapter _adapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        _ctx = (SBApplicationContext) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = (ListView) inflater.inflate(R.layout.fragment_options, container, false);
        _adapter = new LanguageListAdapter(getActivity());
        list.setAdapter(_adapter);
        list.setOnItemClickListener(this);
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.more_language);
        _ctx.getEventBus().post(SBAnalyticsManager.PAGE_VIEW_LANGUAGE_SELECT_EVENT);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LanguageOption option = _adapter.getItem(position);
        // Taken before setLanguage, so the analytics event carries the old code beside the new
        // one.
        String previous = _ctx.getLanguageCode();
        // Posts the LanguageEvent that menu, bag and home reload on
        _ctx.setLanguage(option.getLanguageCode(), option.getCountryCode());
        // Marks the language and country pair as selected, so the list shows the choice without
        // reloading.
        _adapter.setSelectedLanguage(option.getLanguageCode(), option.getCountryCode());
        _ctx.getEventBus().post(SBAnalyticsManager.languageSelectEvent(previous, option.getLanguageCode(), option.getCountryCode()));
    }
}
