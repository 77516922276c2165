/*
 * Shows a dimmed modal with a message and one button, built in full in the constructor from the
 * dialog_error layout. The root starts invisible, fades in on show and fades out on dismiss, and
 * the platform dismissal waits until the fade ends. A press of the button runs the caller's
 * listener, if one is set, and then clickAction, which dismisses by default and can be overridden.
 */
package com.mivovo.mivovo.components.dialog;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.mivovo.mivovo.R;
import com.mivovo.mivovo.util.MetricConversionUtil;
import com.mivovo.mivovo.view.SBButton;
import com.mivovo.mivovo.view.SBTextView;

public class ErrorDialog extends Dialog {

    private ViewGroup _rootView;
    private SBTextView _errorMessageTextView;
    private SBButton _proceedButton;
    private View.OnClickListener _proceedButtonClickListener;

    public ErrorDialog(Context context) {
        super(context, R.style.MivoVoAlertDialog);
        initializeDialog(context);
    }

    public ErrorDialog(Context context, int theme) {
        super(context, theme);
        initializeDialog(context);
    }

    protected ErrorDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initializeDialog(context);
    }

    protected void initializeDialog(Context context) {
        MetricConversionUtil metrics = new MetricConversionUtil(context);
        // Inflated with no parent, so its size comes only from the layout params set below: 300 by
        // 240 dp, converted by MetricConversionUtil.
        _rootView = (ViewGroup) getLayoutInflater().inflate(R.layout.dialog_error, null);
        _errorMessageTextView = (SBTextView) _rootView.findViewById(R.id.error_dialog_message);
        _proceedButton = (SBButton) _rootView.findViewById(R.id.error_dialog_button);
        _rootView.setLayoutParams(new ViewGroup.LayoutParams(metrics.dpToPx(300), metrics.dpToPx(240)));
        // Starts fully transparent so that show can fade it in over 200 ms.
        _rootView.setAlpha(0f);
        _proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs before the dialog starts dismissing, so the dialog is
                // still showing when it runs.
                if( _proceedButtonClickListener != null) {
                    _proceedButtonClickListener.onClick(v);
                }
                clickAction();
            }
        });
        setContentView(_rootView);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Dims the screen behind to 0.85. The FLAG_DIM_BEHIND flag added above is what makes
        // dimAmount take effect.
        layoutParams.dimAmount = 0.85f;
        getWindow().setAttributes(layoutParams);
    }

    public void setMessage(String message) {
        _errorMessageTextView.setText(message);
    }

    public void setButtonText(String buttonText) {
        _proceedButton.setText(buttonText);
    }

    public void setProceedButtonListener(View.OnClickListener listener) {
        _proceedButtonClickListener = listener;
    }

    @Override
    public void show() {
        super.show();
        // The null listener clears any dismiss listener that an earlier dismiss left on the view's
        // animator.
        _rootView.animate().alpha(1.0f).setDuration(200).setListener(null);
    }

    @Override
    public void dismiss() {
        // Fades to fully transparent; the platform dismiss runs when the 200 ms animation ends.
        _rootView.animate().alpha(0.0f).setDuration(200).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animator) {
            }

            @Override
            public void onAnimationEnd(final Animator animator) {
                ErrorDialog.super.dismiss();
            }

            @Override
            public void onAnimationCancel(final Animator animator) {
            }

            @Override
            public void onAnimationRepeat(final Animator animator) {
            }
        });
    }

    public void clickAction() {
        dismiss();
    }
}
