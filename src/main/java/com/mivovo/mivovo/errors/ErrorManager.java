package com.mivovo.mivovo.errors;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.mivovo.mivovo.R;
import com.mivovo.mivovo.SBApplicationContext;
import com.mivovo.mivovo.components.dialog.ErrorDialog;
import com.mivovo.mivovo.components.util.BaseManager;

/**
 * Error Events management for dialogs
 */
public class ErrorManager extends BaseManager {
  /**
   * One dialog serves both default and DIALOG events. It is built from the current activity and
   * reused while that activity stays current.
   */
  private ErrorDialog _errorDialog;
  private ErrorDialog _upgradeRequiredDialog;
  private SBApplicationContext _ctx;

  public ErrorManager(SBApplicationContext context) {
    super(context);
    _ctx = context;
  }

  public void showDefaultDialog() {
    // With no current activity the error is dropped and nothing is shown.
    if(_errorDialog == null || _errorDialog.getOwnerActivity() != _ctx.getCurrentActivity()) {
      // Can't generate a dialog w/o a context to spawn from
      if(_ctx.getCurrentActivity() == null) {
        return;
      }

      _errorDialog = new ErrorDialog(_ctx.getCurrentActivity());
      _errorDialog.setOwnerActivity(_ctx.getCurrentActivity());
    }

    _errorDialog.setMessage(_ctx.getRootContext().getString(R.string.mivovo_generic_api_exception));
    _errorDialog.setButtonText(_ctx.getRootContext().getString(R.string.ok));
    _errorDialog.show();
  }

  public void showErrorDialog(Error error, Bundle args) {
    if(_errorDialog == null || _errorDialog.getOwnerActivity() != _ctx.getCurrentActivity()) {
      // Can't generate a dialog w/o a context to spawn from
      if(_ctx.getCurrentActivity() == null) {
        return;
      }

      _errorDialog = new ErrorDialog(_ctx.getCurrentActivity());
      _errorDialog.setOwnerActivity(_ctx.getCurrentActivity());
    }

    _errorDialog.setMessage(error.getMessage());
    // Get the button text from our arguments
    String buttonText = args != null ? args.getString(ErrorEvent.ARG_BUTTON_TEXT) : null;
    if(buttonText == null || buttonText.isEmpty()) {
      _errorDialog.setButtonText(_ctx.getRootContext().getString(R.string.ok));
    }
    else {
      _errorDialog.setButtonText(buttonText);
    }

    _errorDialog.show();
  }

  public void showUpgradeRequiredDialog(Error error) {
    // Kept apart from _errorDialog so its store listener and non-cancelable setting don't carry
    // over to ordinary errors.
    if(_upgradeRequiredDialog == null || _upgradeRequiredDialog.getOwnerActivity() != _ctx.getCurrentActivity()) {
      // Can't generate a dialog w/o a context to spawn from
      if(_ctx.getCurrentActivity() == null) {
        return;
      }

      _upgradeRequiredDialog = new ErrorDialog(_ctx.getCurrentActivity());
      _upgradeRequiredDialog.setOwnerActivity(_ctx.getCurrentActivity());
    }

    _upgradeRequiredDialog.setButtonText(_ctx.getRootContext().getString(R.string.updateRequiredDialogButton));
    _upgradeRequiredDialog.setMessage(error.getMessage());
    _upgradeRequiredDialog.setProceedButtonListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(android.view.View view) {
        // Fire off the native upgrade store intent
        final Uri store = Uri.parse(_ctx.getRootContext().getString(R.string.APP_STORE_URL));
        final Intent intent = new Intent(Intent.ACTION_VIEW, store);
        // Uses the activity current at click time, not the one the dialog was built from.
        _ctx.getCurrentActivity().startActivity(intent);
      }
    });

    // Prevent the dialog from being dismissed
    _upgradeRequiredDialog.setCancelable(false);
    _upgradeRequiredDialog.show();
  }

  /**
   * Types other than DIALOG, UPGRADE and DEFAULT, such as SILENT, show nothing.
   */
  public void onEventMainThread(ErrorEvent event) {
    switch(event.type) {
      case DIALOG:
        showErrorDialog(event.error, event.args);
        break;
      case UPGRADE:
        showUpgradeRequiredDialog(event.error);
        break;
      case DEFAULT:
        showDefaultDialog();
        break;
    }
  }
}
