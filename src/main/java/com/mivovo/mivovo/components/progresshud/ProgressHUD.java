/*
 * A wait dialog that, when initialized, centers its window over a 40% dim and keeps the
 * application context. A back press dismisses it and posts a BACK navigation event on that
 * context's event bus.
 */
package com.mivovo.mivovo.components.progresshud;

import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

import com.mivovo.mivovo.SBApplicationContext;
import com.mivovo.mivovo.components.dialog.WaitDialog;
import com.mivovo.mivovo.navigation.NavigationEvent;

public class ProgressHUD extends WaitDialog {

    private SBApplicationContext _ctx;

    public ProgressHUD(Context context) {
        super(context);
    }

    @Override
    protected void initializeDialog(Context context) {
        // The cast throws ClassCastException unless the application object is an
        // SBApplicationContext.
        _ctx = (SBApplicationContext)context.getApplicationContext();
        super.initializeDialog(context);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.dimAmount = 0.4f;
        getWindow().setAttributes(params);
    }

    @Override
    protected void handleBackButtonTapped() {
        // The dialog is dismissed before the BACK event is posted.
        dismiss();
        NavigationEvent e = new NavigationEvent(NavigationEvent.PageType.BACK);
        _ctx.getEventBus().post(e);
    }

}
