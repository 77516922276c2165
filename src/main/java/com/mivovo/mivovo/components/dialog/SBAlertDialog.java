/*
 * Shows a short message that closes itself: a bold, centered label inside a FrameLayout, built in
 * the constructor with its size and font size taken from resources. show fades the view in over
 * 200 ms, waits 2000 ms, and then dismisses if the dialog is still showing. dismiss fades out over
 * 200 ms before the platform dismissal runs. A message therefore stays fully visible for about two
 * seconds unless it is closed earlier.
 */
package com.mivovo.mivovo.components.dialog;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.mivovo.mivovo.R;
import com.mivovo.mivovo.util.MetricConversionUtil;
import com.mivovo.mivovo.view.SBTextView;

public class SBAlertDialog extends Dialog {

    ViewGroup _rootView;
    SBTextView _messageLabel;

    public SBAlertDialog(Context context) {
        super(context, R.style.MivoVoAlertDialog);
        initializeView(context);
    }

    public SBAlertDialog(Context context, int theme) {
        super(context, theme);
        initializeView(context);
    }

    protected SBAlertDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initializeView(context);
    }

    private void initializeView(Context context) {
        MetricConversionUtil metrics = new MetricConversionUtil(context);
        _rootView = new FrameLayout(context);
        _rootView.setAlpha(0f);

        _messageLabel = new SBTextView(context, Typeface.BOLD);
        _messageLabel.setGravity(Gravity.CENTER);
        // The integer resource is read as a size in scaled pixels, so the text follows the user's
        // font scale.
        _messageLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, context.getResources().getInteger(R.integer.alert_dialog_font_size));
        _messageLabel.setTextColor(getContext().getResources().getColor(R.color.black));
        _messageLabel.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        // getDimension returns pixels as a float, which is truncated here to an int.
        _messageLabel.setLayoutParams(new ViewGroup.LayoutParams(
                (int)context.getResources().getDimension(R.dimen.alert_dialog_width),
                (int)context.getResources().getDimension(R.dimen.alert_dialog_height)));

        _rootView.addView(_messageLabel);
        setContentView(_rootView);
        // Dims the screen behind to 0.85, the same amount ErrorDialog uses.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.dimAmount = 0.85f;
        getWindow().setAttributes(layoutParams);
    }

    public void setMessage(String message) {
        _messageLabel.setText(message);
    }

    @Override
    public void show() {
        super.show();
        _rootView.animate().alpha(1.0f).setDuration(200).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) { }

            @Override
            public void onAnimationEnd(Animator animator) {
                // new Handler() binds to the looper of the thread that ends the animation, so the
                // delayed dismiss runs on that same thread.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // The isShowing check skips the timed dismiss if the dialog was already
                        // closed during the wait.
                        if(isShowing()) {
                            dismiss();
                        }
                    }
                }, 2000);
            }

            @Override
            public void onAnimationCancel(Animator animator) { }

            @Override
            public void onAnimationRepeat(final Animator animator) { }
        });
    }

    @Override
    public void dismiss() {
        // Also reached from the timer in show. The platform dismissal waits for the fade to end.
        _rootView.animate().alpha(0.0f).setDuration(200).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animator) { }

            @Override
            public void onAnimationEnd(final Animator animator) {
                SBAlertDialog.super.dismiss();
            }

            @Override
            public void onAnimationCancel(final Animator animator) { }

            @Override
            public void onAnimationRepeat(final Animator animator) { }
        });
    }
}
