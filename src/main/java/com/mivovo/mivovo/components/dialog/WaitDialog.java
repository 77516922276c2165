/*
 * Shows a full-screen progress spinner that closes on back press and uses BaseDialog's fades.
 */
package com.mivovo.mivovo.components.dialog;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * Represents a basic progress indicator.
 *
 */
public class WaitDialog extends BaseDialog {
    public WaitDialog(Context context) {
        super(context);
        initializeDialog(context);
    }

    @Override
    protected void initializeDialog(Context context) {
        // The root is set before super.initializeDialog, which needs it for the alpha and
        // close-button setup.
        _rootView = new ProgressBar(context);
        setContentView(_rootView, buildFullscreenLayoutParams());
        super.initializeDialog(context);
    }

    @Override
    protected void handleBackButtonTapped() {
        dismiss();
    }
}
