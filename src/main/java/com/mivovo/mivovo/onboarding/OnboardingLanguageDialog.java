/*
 * Shows a full-screen dialog that lets the user pick English or Chinese during onboarding. Each
 * button stores its language and country pair in the application context. A non-English choice
 * also posts a LanguageEvent and reloads promotions. The content view starts fully transparent.
 * show() fades it in over 200 ms, and dismiss() fades it out and closes the window only after the
 * fade finishes.
 */
package com.mivovo.mivovo.onboarding;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mivovo.mivovo.R;
import com.mivovo.mivovo.SBApplicationContext;
import com.mivovo.mivovo.settings.language.LanguageEvent;
import com.mivovo.mivovo.view.SBButton;

public class OnboardingLanguageDialog extends Dialog {
    private SBApplicationContext _ctx;

    private ViewGroup _rootView;
    private SBButton _englishButton, _chineseButton;

    public OnboardingLanguageDialog(Context context) {
        super(context, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);

        // The context must be an SBApplicationContext, or this cast throws ClassCastException.
        _ctx = (SBApplicationContext) context;
        initializeDialog();
    }

    protected void initializeDialog() {
        // Inflate View and set click listeners to the buttons
        _rootView = (ViewGroup) getLayoutInflater().inflate(R.layout.dialog_onboarding_language, null);

        _englishButton = (SBButton) _rootView.findViewById(R.id.onboarding_language_english);
        _chineseButton = (SBButton) _rootView.findViewById(R.id.onboarding_language_chinese);

        initializeButton(_englishButton, "en", "US");
        initializeButton(_chineseButton, "zh", "CN");

        // Fill the parent in both directions; start invisible so show() can fade in
        _rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        _rootView.setAlpha(0f);
        setContentView(_rootView);
    }

    /**
     * Binds one button to a fixed language and country pair. Choosing English only stores the
     * setting.
     */
    private void initializeButton(SBButton button, final String languageCode, final String countryCode) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // set new language
                _ctx.setLanguage(languageCode, countryCode);

                // any language other than English announces the change and reloads promotions
                if (!languageCode.equals("en")) {
                    _ctx.getEventBus().post(new LanguageEvent(languageCode, countryCode));
                    _ctx.getPromotionManager().reloadPromotions(true);
                }

                // close the dialog
                OnboardingLanguageDialog.this.dismiss();
            }
        });
    }

    @Override
    public void show() {
        // The fade starts after super.show() so the view is already in the window.
        // setListener(null) clears the listener a previous dismiss left on this view's animator;
        // otherwise that listener would close the dialog again when this fade-in ends.
        super.show();

        // fade in
        _rootView.animate()
                .alpha(1f)
                .setDuration(200)
                .setListener(null);
    }

    @Override
    public void dismiss() {
        // The window stays open until the alpha reaches 0, and super.dismiss() in onAnimationEnd
        // does the real close. The button click calls this method, so picking a language also
        // fades the dialog out.
        _rootView.animate()
                .alpha(0f)
                .setDuration(200)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        OnboardingLanguageDialog.super.dismiss();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
    }
}
