/*
 * Shows the settings list and a sign-in/out button as the view of a SettingsController. A row tap
 * goes through open, which switches on the row's string resource id. Native pages get a plain
 * NavigationEvent through show, and web pages get a SETTINGS_WEBVIEW event with path, title and
 * analytics page through showPage. Share and feedback start outside activities. While the fragment
 * is resumed it is registered on the event bus, so LoginEvent and LogoutEvent refresh the button's
 * label.
 */
package com.mivovo.mivovo.settings;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mivovo.mivovo.R;
import com.mivovo.mivovo.SBApplication;
import com.mivovo.mivovo.SBApplicationContext;
import com.mivovo.mivovo.analytics.SBAnalytics;
import com.mivovo.mivovo.analytics.SBAnalyticsManager;
import com.mivovo.mivovo.login.LoginEvent;
import com.mivovo.mivovo.login.LogoutEvent;
import com.mivovo.mivovo.navigation.NavigationEvent;
import com.mivovo.mivovo.view.SBButton;
import com.mivovo.mivovo.view.SBTextView;

/**
 * The settings list (language, currency, info pages, share, feedback, beta options in a
 * debuggable build), sign in or out, and the app's version.
 */
public class SettingsFragment extends Fragment implements SettingsController.View {

    private SBApplicationContext _ctx;
    private SettingsController _controller;
    private SettingsListAdapter _adapter;
    private SBButton _signInOut;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        _ctx = (SBApplicationContext) activity;
        _controller = new SettingsController(_ctx, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_settings, container, false);
        // The debuggable flag is read from the app's ApplicationInfo each time the view is created
        // and handed to the adapter, which builds the rows.
        boolean debuggable = (getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        _adapter = new SettingsListAdapter(getActivity(), debuggable);
        ListView list = (ListView) root.findViewById(R.id.settings_list);
        list.setAdapter(_adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each row is a SettingsOption, and open dispatches on its id.
                open(_adapter.getItem(position));
            }
        });

        _signInOut = (SBButton) root.findViewById(R.id.settings_sign_in_out);
        _signInOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login state is read at tap time rather than from the label, so the action
                // follows the controller even if the label lags.
                if (_controller.isLoggedIn()) {
                    _ctx.getEventBus().post(SBAnalyticsManager.settingsGenericEvent(SBAnalytics.Action.SettingsSignOut, null));
                    // The label is not changed here; showSignInOut runs when a LogoutEvent arrives
                    // or on the next resume.
                    _controller.logout();
                } else {
                    _ctx.getEventBus().post(SBAnalyticsManager.settingsGenericEvent(SBAnalytics.Action.SettingsSignIn, null));
                    _ctx.getEventBus().post(new NavigationEvent(NavigationEvent.PageType.LOGIN));
                }
            }
        });
        ((SBTextView) root.findViewById(R.id.settings_version)).setText(SBApplication.getInstance(getActivity()).getVersionString());
        return root;
    }

    private void open(SettingsOption option) {
        // The row's title string id is the switch key, so a row with any other id does nothing.
        switch (option.getSettingId()) {
            case R.string.more_language:
                show(SBAnalytics.Action.SettingsLanguage, NavigationEvent.PageType.LANGUAGE_OPTIONS);
                break;
            case R.string.more_currency:
                show(SBAnalytics.Action.SettingsCurrency, NavigationEvent.PageType.CURRENCY_OPTIONS);
                break;
            case R.string.more_beta_options:
                show(SBAnalytics.Action.SettingsBetaOptions, NavigationEvent.PageType.BETA_OPTIONS);
                break;
            // Web pages share the SETTINGS_WEBVIEW screen: the option supplies the URL path, and
            // the Page value names the screen for analytics.
            case R.string.more_cust_service:
                showPage(option, SBAnalytics.Action.SettingsCustomerService, SBAnalytics.Page.W_CustomerService);
                break;
            case R.string.more_privacy_notice:
                showPage(option, SBAnalytics.Action.SettingsPrivacy, SBAnalytics.Page.W_Privacy);
                break;
            case R.string.more_cond_of_use:
                showPage(option, SBAnalytics.Action.SettingsConditionsOfUse, SBAnalytics.Page.W_ConditionsOfUse);
                break;
            case R.string.more_3rd_party_license:
                showPage(option, SBAnalytics.Action.Settings3rdParty, SBAnalytics.Page.W_3rdParty);
                break;
            case R.string.more_share_app:
                _ctx.getEventBus().post(SBAnalyticsManager.settingsGenericEvent(SBAnalytics.Action.SettingsShareApp, null));
                // ACTION_SEND with plain text carries the store link. The chooser lets the user
                // pick the sharing app and is titled with the row's own label.
                Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, getString(R.string.APP_STORE_URL));
                startActivity(Intent.createChooser(share, getString(R.string.more_share_app)));
                break;
            case R.string.more_send_feedback:
                _ctx.getEventBus().post(SBAnalyticsManager.settingsGenericEvent(SBAnalytics.Action.SettingsFeedback, null));
                // ACTION_SENDTO with a bare mailto: URI offers email apps only. The subject is the
                // app name, a space, then the version string also shown under the list.
                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).putExtra(Intent.EXTRA_SUBJECT,
                        getString(R.string.app_name) + " " + SBApplication.getInstance(getActivity()).getVersionString()));
                break;
        }
    }

    /**
     * Used for native settings pages. The analytics event is posted before the navigation, so it
     * comes first on the bus.
     */
    private void show(SBAnalytics.Action action, NavigationEvent.PageType page) {
        _ctx.getEventBus().post(SBAnalyticsManager.settingsGenericEvent(action, null));
        _ctx.getEventBus().post(new NavigationEvent(page));
    }

    private void showPage(SettingsOption option, SBAnalytics.Action action, SBAnalytics.Page page) {
        _ctx.getEventBus().post(SBAnalyticsManager.settingsGenericEvent(action, null));
        NavigationEvent event = new NavigationEvent(NavigationEvent.PageType.SETTINGS_WEBVIEW);
        event.args.putString(NavigationEvent.ARG_WWW_PATH, option.getUrl());
        // The title is the same string resource id that open switched on.
        event.args.putString(NavigationEvent.ARG_TITLE, getString(option.getSettingId()));
        event.args.putString(NavigationEvent.ARG_ANALYTICS_PAGE, page.getValue());
        _ctx.getEventBus().post(event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted on every resume, so coming back from a sub-page counts as another page view.
        _ctx.getEventBus().post(SBAnalyticsManager.settingsGenericEvent(SBAnalytics.Action.PageView, SBAnalytics.Page.N_Settings));
        // Registered only between onResume and onPause, so events posted while another screen
        // covers this one are missed; that is why showSignInOut also runs here.
        _ctx.getEventBus().register(this);
        showSignInOut();
    }

    @Override
    public void onPause() {
        super.onPause();
        _ctx.getEventBus().unregister(this);
    }

    /**
     * The event bus calls onEventMainThread methods on the main thread, so the button may be
     * touched here.
     */
    public void onEventMainThread(LoginEvent event) {
        showSignInOut();
    }

    public void onEventMainThread(LogoutEvent event) {
        showSignInOut();
    }

    private void showSignInOut() {
        _signInOut.setText(_controller.isLoggedIn() ? R.string.more_sign_out : R.string.more_sign_in);
    }
}
