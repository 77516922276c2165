/*
 * Shows a sign-in prompt for the hearts screen. Its button posts an analytics event and then a
 * navigation event to the login page, both on the activity's event bus. A hearts page view is
 * posted each time the fragment resumes.
 */
package com.mivovo.mivovo.hearts;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivovo.mivovo.R;
import com.mivovo.mivovo.SBApplicationContext;
import com.mivovo.mivovo.analytics.SBAnalyticsManager;
import com.mivovo.mivovo.navigation.NavigationEvent;

/**
 * My hearts for a signed-out user: a prompt to sign in. (Signed in, hearts are a product list.)
 */
public class MyHeartsFragment extends Fragment {

    private SBApplicationContext _ctx;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The hosting activity must implement SBApplicationContext, or this cast fails; the click
        // and resume handlers both rely on _ctx.
        _ctx = (SBApplicationContext) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_sign_in_prompt, container, false);
        root.findViewById(R.id.sign_in_prompt_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _ctx.getEventBus().post(SBAnalyticsManager.HEARTS_LOGIN_CLICK_EVENT);
                _ctx.getEventBus().post(new NavigationEvent(NavigationEvent.PageType.LOGIN));
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted on every resume, so returning to this screen counts as another page view.
        _ctx.getEventBus().post(SBAnalyticsManager.PAGE_VIEW_HEARTS_EVENT);
    }
}
