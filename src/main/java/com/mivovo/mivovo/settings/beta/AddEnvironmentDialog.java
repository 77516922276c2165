/*
 * Cancelable dialog with one text field for typing a new environment address. Callers read it with
 * getEnteredText and reset it with clearTextField.
 */
package com.mivovo.mivovo.settings.beta;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.mivovo.mivovo.R;

public class AddEnvironmentDialog extends Dialog {

	private EditText _textField;

	public AddEnvironmentDialog(Context context) {
		super(context);
		super.setTitle(context.getString(R.string.enviroment_add_dialog_header));
		super.setContentView(R.layout.dialog_add_env);
		// This lookup must come after setContentView, because it searches the layout that call
		// inflated.
		_textField = (EditText) super.findViewById(R.id.environment_text_field);
		super.setCancelable(true);
	}

	public AddEnvironmentDialog(Context context, int theme) {
		super(context, theme);
	}

	public AddEnvironmentDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public void clearTextField() {
		_textField.setText("");
	}

	public String getEnteredText() {
		return _textField.getText().toString();
	}
}
