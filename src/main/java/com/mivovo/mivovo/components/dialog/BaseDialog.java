/*
 * Provides a base dialog that fades in and out. A subclass supplies the root view, either through
 * addContentView or by setting _rootView itself before calling initializeDialog. initializeDialog
 * sets the root's alpha to 0.9, wires an optional close button, and routes the back key to
 * handleBackButtonTapped, which subclasses may override. show and dismiss both animate _rootView,
 * so it must be set before either is called.
 */
package com.mivovo.mivovo.components.dialog;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.mivovo.mivovo.R;

public class BaseDialog extends Dialog {

    protected View _rootView;
    protected ImageButton _closeButton;

    public BaseDialog(Context context) {
        super(context, R.style.FullScreenDialog);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    protected BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Call this after _rootView is set. When _rootView is null, only the back-key listener is
     * installed.
     */
    protected void initializeDialog(Context context) {
        if (_rootView != null) {
            _rootView.setAlpha(0.9f);

            _closeButton = (ImageButton) _rootView.findViewById(R.id.dialog_close);
            if (_closeButton != null) {
                // bringToFront moves the close button last among its siblings, so it draws above
                // them.
                _closeButton.bringToFront();
                _closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });
            }
        }
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
                // Only the release of the back key is handled and consumed, so it acts once per
                // press. Every other key and action returns false and falls through.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    handleBackButtonTapped();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Fades from 0.9 to opaque. The null listener clears any dismiss listener still attached
        // to the view's animator.
        _rootView.animate().alpha(1.0f).setDuration(200L).setListener(null);
    }

    @Override
    public void dismiss() {
        // The real dismissal runs only when the 200 ms fade toward 0.9 ends; until then the dialog
        // stays on screen.
        _rootView.animate().alpha(0.9f).setDuration(200L).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart( final Animator animator ) { }

            @Override
            public void onAnimationEnd( final Animator animator ) {
                BaseDialog.super.dismiss();
            }

            @Override
            public void onAnimationCancel( final Animator animator ) { }

            @Override
            public void onAnimationRepeat( final Animator animator ) { }
        });

    }

    /**
     * Width is the smaller display side, so a 1080x1920 display gives content 1080 px wide at full
     * height. As a side effect, the window itself is set to match its parent.
     */
    protected LinearLayout.LayoutParams buildFullscreenLayoutParams() {
        // get the size of the display
        WindowManager wm = getWindow().getWindowManager();
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        int smallestDimension = Math.min(size.x, size.y);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(smallestDimension, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, 0, 0, 0);

        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        return layoutParams;
    }

    protected void handleBackButtonTapped() {
        dismiss();
    }

    public void addContentView(View rootView) {
        addContentView(rootView, buildFullscreenLayoutParams());
    }

    public void addContentView(View rootView, ViewGroup.LayoutParams params) {
        _rootView = rootView;
        super.addContentView(rootView, params);
    }

    public void showCloseButton(boolean showButton) {
        if (_closeButton != null) {
            _closeButton.setVisibility(showButton ? View.VISIBLE : View.GONE);
        }
    }

    public void showErrorDialog(String message, String buttonText) {
        ErrorDialog ed = new ErrorDialog(getContext());
        ed.setMessage(message);
        ed.setButtonText(buttonText);
        ed.show();
    }
}
