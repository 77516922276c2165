/*
 * Adds a new environment from the beta options screen according to its type. A "webview" address
 * is accepted at once. An "api" address is first probed with a metadata test request and accepted
 * only if that succeeds. Accepting it means adding and selecting it in the view, saving it as the
 * override URL, then closing the add dialog. Any other type is ignored.
 */
package com.mivovo.mivovo.settings.beta;

import com.mivovo.mivovo.SBApplicationContext;
import com.mivovo.mivovo.components.api.ApiClient;
import com.mivovo.mivovo.components.api.ApiResponse;
import com.mivovo.mivovo.components.api.impl.DefaultApiResponseCallback;

import java.io.IOException;

public class BetaOptionsController {

	public interface View {

		public void dismissAddEnvDialog();

		public void addEnvironment(String type, String environment);

		public void setEnvironment(String type, String environment);
	}

	private final SBApplicationContext _ctx;
	private final View _view;

	public BetaOptionsController(SBApplicationContext ctx, View view) {
		_ctx = ctx;
		_view = view;
	}

	/**
	 * Carries the candidate address into the async result. On failure nothing is added or saved
	 * here, and the dialog stays open.
	 */
	private class Callback extends DefaultApiResponseCallback<ApiResponse> implements ApiClient.Callback<ApiResponse> {

		private String _environment;

		public Callback(String environment) {
			super(_ctx);
			_environment = environment;
		}

		@Override
		public void onSuccess(ApiResponse result) {
			super.onSuccess(result);
			_view.addEnvironment("api", _environment);
			_view.setEnvironment("api", _environment);
			_ctx.getEnvironmentSettings().setApiOverrideUrl(_environment).save();
			_view.dismissAddEnvDialog();
		}

		@Override
		public void onFailure(IOException e) {
			super.onFailure(e);
		}

	}

	public void addEnvironment(String type, String environment) {
		if (type.equals("api")) {
			// API environments are only added once a test request against them succeeds
			ApiClient api = _ctx.getApiClient();
			api.metadataTest(new Callback(environment), environment);
		}
		else if (type.equals("webview")) {
			_view.addEnvironment("webview", environment);
			_view.setEnvironment("webview", environment);
			_ctx.getEnvironmentSettings().setAppOverrideUrl(environment).save();
			_view.dismissAddEnvDialog();
		}
	}
}
