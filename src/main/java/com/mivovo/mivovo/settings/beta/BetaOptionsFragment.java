/*
 * Lists two kinds of environment, API and web view, each with its own adapter, as the view of a
 * BetaOptionsController. A tap marks the row as selected in its adapter and saves it as the
 * matching override URL. A long tap removes the row from its adapter. An add button opens
 * AddEnvironmentDialog, whose own add button hands the trimmed text to the controller, which
 * answers through addEnvironment and dismissAddEnvDialog. The type string picks the adapter
 * throughout, and any value other than API counts as web view.
 */
package com.mivovo.mivovo.settings.beta;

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

/**
 * The API and web-view environments a beta build can point at: a tap selects and saves one, a
 * long tap removes it, and the add buttons add one through AddEnvironmentDialog.
 */
public class BetaOptionsFragment extends Fragment implements BetaOptionsController.View {

    /**
     * Type tags passed between the lists, the buttons and the controller. Only API is compared, so
     * any other string is handled as web view.
     */
    private static final String API = "api";
    private static final String WEBVIEW = "webview";

    private SBApplicationContext _ctx;
    private BetaOptionsController _controller;
    private ApiEnvironmentListAdapter _apiAdapter;
    private WebviewEnvironmentListAdapter _webviewAdapter;
    /**
     * The dialog opened last. It is null until an add button has been tapped, and
     * dismissAddEnvDialog expects it to be set.
     */
    private AddEnvironmentDialog _dialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        _ctx = (SBApplicationContext) activity;
        _controller = new BetaOptionsController(_ctx, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_beta_options, container, false);
        _apiAdapter = new ApiEnvironmentListAdapter(getActivity());
        _webviewAdapter = new WebviewEnvironmentListAdapter(getActivity());
        bindList((ListView) root.findViewById(R.id.beta_api_list), API);
        bindList((ListView) root.findViewById(R.id.beta_webview_list), WEBVIEW);
        bindAddButton(root.findViewById(R.id.beta_add_api), API);
        bindAddButton(root.findViewById(R.id.beta_add_webview), WEBVIEW);
        return root;
    }

    private void bindList(final ListView list, final String type) {
        list.setAdapter(type.equals(API) ? _apiAdapter : _webviewAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapters hold plain URL strings, so the item is cast directly.
                String environment = (String) list.getItemAtPosition(position);
                setEnvironment(type, environment);
                if (type.equals(API)) {
                    // The setter returns an object with save, which persists the choice.
                    _ctx.getEnvironmentSettings().setApiOverrideUrl(environment).save();
                } else {
                    _ctx.getEnvironmentSettings().setAppOverrideUrl(environment).save();
                }
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                String environment = (String) list.getItemAtPosition(position);
                if (type.equals(API)) {
                    // Only the adapter is called here; the saved override URL is not touched.
                    _apiAdapter.removeEnvironment(environment);
                } else {
                    _webviewAdapter.removeEnvironment(environment);
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    private void bindAddButton(View button, final String type) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap, and it replaces the reference to any earlier
                // one.
                _dialog = new AddEnvironmentDialog(getActivity());
                _dialog.findViewById(R.id.environment_add_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The type is captured for each button, so the controller learns which
                        // list the entry belongs to.
                        _controller.addEnvironment(type, _dialog.getEnteredText().trim());
                    }
                });
                _dialog.show();
            }
        });
    }

    @Override
    public void dismissAddEnvDialog() {
        _dialog.clearTextField();
        _dialog.dismiss();
    }

    @Override
    public void addEnvironment(String type, String environment) {
        if (type.equals(API)) {
            _apiAdapter.addEnvironment(environment);
        } else {
            _webviewAdapter.addEnvironment(environment);
        }
    }

    @Override
    public void setEnvironment(String type, String environment) {
        if (type.equals(API)) {
            _apiAdapter.setEnvironment(environment);
        } else {
            _webviewAdapter.setEnvironment(environment);
        }
    }
}
