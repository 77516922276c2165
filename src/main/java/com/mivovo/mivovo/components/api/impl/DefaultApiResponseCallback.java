/*
 * Turns API outcomes into ErrorEvent posts on the application event bus, so other code can show
 * the matching UI. onSuccess reads the response's error list and posts an upgrade event for status
 * 426, or a dialog event for any other status. onFailure checks connectivity through
 * ConnectivityManager and posts either a no-internet dialog event or a default error event. Dialog
 * events carry an OK label under the "button_text" bundle key.
 */
package com.mivovo.mivovo.components.api.impl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.mivovo.mivovo.R;
import com.mivovo.mivovo.SBApplicationContext;
import com.mivovo.mivovo.components.api.ApiClient;
import com.mivovo.mivovo.components.api.ApiResponse;
import com.mivovo.mivovo.errors.ErrorEvent;

import java.io.IOException;

public class DefaultApiResponseCallback<T extends ApiResponse> implements ApiClient.Callback<T> {
    protected SBApplicationContext _appContext;

    /**
     * HTTP 426 Upgrade Required; only this code selects the UPGRADE event type, which is posted
     * without args.
     */
    final private int UPGRADE_REQUIRED_STATUS = 426;

    public DefaultApiResponseCallback(SBApplicationContext context) {
        _appContext = context;
    }

    /**
     * Builds a DIALOG event whose message is the localized no-internet string and whose
     * button_text is the localized OK label.
     */
    private void respondToNetworkError(IOException exception) {
        ErrorEvent errorEvent;
        Error error;
        Bundle args = new Bundle();
        error = new Error(_appContext.getRootContext().getString(R.string.mivovo_no_internet_connection));
        args.putString("button_text", _appContext.getRootContext().getString(R.string.ok));
        errorEvent = new ErrorEvent(ErrorEvent.ErrorType.DIALOG, error);
        errorEvent.args = args;
        _appContext.getEventBus().post(errorEvent);
    }

    @Override
    public void onSuccess(T response) {
        // Only the first error's message is shown, and a null or empty list posts nothing. For
        // example, code 426 with two errors posts one UPGRADE event carrying the first error's
        // message.
        if (response.errors != null && response.errors.size() > 0) {
            ErrorEvent errorEvent;
            Error error;
            Bundle args = new Bundle();
            error = new Error(response.errors.get(0).message);
            if (response.code == UPGRADE_REQUIRED_STATUS) {
                errorEvent = new ErrorEvent(ErrorEvent.ErrorType.UPGRADE, error);
                _appContext.getEventBus().post(errorEvent);
            } else {
                args.putString("button_text", _appContext.getRootContext().getString(R.string.ok));
                errorEvent = new ErrorEvent(ErrorEvent.ErrorType.DIALOG, error);
                errorEvent.args = args;
                _appContext.getEventBus().post(errorEvent);
            }
        }
    }

    @Override
    public void onFailure(final IOException exception) {
        if (!hasNetworkConnection()) {
            respondToNetworkError(exception);
        } else {
            // The device is connected but the call still failed, so this posts a DEFAULT event
            // that carries no Error and no args.
            ErrorEvent errorEvent = new ErrorEvent(ErrorEvent.ErrorType.DEFAULT);
            _appContext.getEventBus().post(errorEvent);
        }

    }

    private boolean hasNetworkConnection() {
        ConnectivityManager cm =
                (ConnectivityManager) _appContext.getRootContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
    }
}
