/*
 * Reacts to drawers opening and closing on the main activity by reading and changing the
 * activity's package-visible fields directly. The right drawer is handled as the cart and any
 * other drawer as the menu, each posting its analytics click event and page view when opened.
 */
package com.mivovo.mivovo;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.mivovo.mivovo.analytics.SBAnalyticsManager;
import com.mivovo.mivovo.view.SBActionBar;

import java.util.EnumSet;

/**
 * Handles the DrawerLayout.DrawerListener callbacks for MainActivity.
 */
class MainActivityDrawerListener implements DrawerLayout.DrawerListener {
	final MainActivity activity;

	MainActivityDrawerListener(MainActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) { }

	@Override
	public void onDrawerOpened(View drawerView) {
        // The keyboard is hidden on every open, whichever drawer it is.
        activity.closeKeyboard();
        if (drawerView.getId() == R.id.main_right_drawer) {
            // On phones only, the cart drawer also sets the shopping bag title, a back left action
            // and no right actions.
            if(!activity._isTablet) {
                activity.setTitle(R.string.shopping_bag);
                activity._actionBar.setLeftActionState(SBActionBar.LeftActionState.BACK);
                activity._actionBar.setRightActionState(EnumSet.of(SBActionBar.RightActionState.NONE));
            }
            activity.getEventBus().post(SBAnalyticsManager.CART_CLICK_EVENT);
            activity._cartFragment.trackPageView();
        } else {
            activity.getEventBus().post(SBAnalyticsManager.MENU_CLICK_EVENT);
            activity._navigationFragment.trackPageView();
        }
    }

	@Override
	public void onDrawerClosed(View drawerView) {
        // Closing the cart drawer on a phone calls onBackStackChanged; every other close,
        // including the cart on tablets, only hides the keyboard.
        if(drawerView.getId() == R.id.main_right_drawer && !activity._isTablet) {
            activity.onBackStackChanged();
        } else {
            activity.closeKeyboard();
        }
    }

	@Override
	public void onDrawerStateChanged(int newState) { }
}
