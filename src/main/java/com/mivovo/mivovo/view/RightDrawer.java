/*
 * Manages a DrawerLayout's right-hand drawer, whose content container hosts a fragment.
 * newInstance locks the drawer closed. attachContent adds the fragment once, registers a local
 * receiver so a "back_button_pressed" broadcast closes the drawer, and installs a state listener.
 * openDrawer unlocks the drawer as it opens and closeDrawer locks it again, so it cannot be swiped
 * open while closed. close unregisters the receiver that attachContent registered and then closes
 * the drawer.
 */
package com.mivovo.mivovo.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.mivovo.mivovo.MainActivity;
import com.mivovo.mivovo.R;

public class RightDrawer {
	private DrawerLayout _drawerLayout;
	private FrameLayout _drawerContentContainer;

	public static RightDrawer newInstance(DrawerLayout drawerLayout, FrameLayout drawerContentContainer) {
		RightDrawer d = new RightDrawer();
		d._drawerLayout = drawerLayout;
		d._drawerContentContainer = drawerContentContainer;
		
		// Locked closed from the start, so edge swipes cannot reveal the drawer until openDrawer
		// unlocks it.
		d._drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
		
		return d;
	}

	public void attachContent(final MainActivity activity, Fragment drawerContent) {
		FragmentManager fm = activity.getFragmentManager();
		
		// Looks up the fragment by its own id. If one is found, the replace and the receiver
		// registration are both skipped, so repeat calls neither add the fragment again nor
		// register the receiver twice.
		Fragment curFragment = fm.findFragmentById(drawerContent.getId());
		
		if(curFragment == null) {
			FragmentTransaction ft = fm.beginTransaction();
			// Puts the given fragment in the main_right_drawer container, replacing whatever was
			// there.
			ft.replace(R.id.main_right_drawer, drawerContent);
			ft.commit();
			
			LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(activity);
			lbm.registerReceiver(backButtonPressed, new IntentFilter("back_button_pressed"));
		}
		
		// Set on every call, replacing the DrawerLayout's previous listener.
		_drawerLayout.setDrawerListener(rightDrawerListener);
	}

	public void toggleDrawerOpenClosed(final MainActivity activity) {
		if(isDrawerOpen()) {
			closeDrawer();
		} else {
			openDrawer();
		}
	}
	
	public boolean isDrawerOpen() {
		// A drawer that is only visible, such as one part-way through sliding, also counts as
		// open, so openDrawer and closeDrawer treat it as open.
		return _drawerLayout.isDrawerOpen(_drawerContentContainer) || _drawerLayout.isDrawerVisible(_drawerContentContainer);
	}
	
	public void closeDrawer() {
		if(isDrawerOpen()) {
			_drawerLayout.closeDrawer(_drawerContentContainer);
			// Relocked once the close starts, restoring the state set in newInstance.
			_drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
		}
	}
	
	public void openDrawer() {
		if(!isDrawerOpen()) {
			_drawerLayout.openDrawer(_drawerContentContainer);
			// Unlocked while open so the drawer responds to gestures.
			_drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
		}
	}

	public void close(MainActivity activity) {
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(activity);
		// Unregisters the same receiver instance that attachContent registered.
		lbm.unregisterReceiver(backButtonPressed);
		
		closeDrawer();
	}
	
	////////////////////////////////////////////////
	// Listeners
	////////////////////////////////////////////////
	
	DrawerLayout.DrawerListener rightDrawerListener = new DrawerLayout.DrawerListener() {
		
		@Override
		public void onDrawerStateChanged(int newState) {
			// When a drag begins, the drawer is set back to locked-closed. The change is posted to
			// the view's message queue rather than made inside this callback.
			if(newState == DrawerLayout.STATE_DRAGGING) {
				_drawerLayout.post(new Runnable() {
					@Override
					public void run() {
						_drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
					}
				});
			}
		}
		
		@Override
		public void onDrawerSlide(View drawerView, float slideOffset) {
			
		}
		
		@Override
		public void onDrawerOpened(View drawerView) {
			
		}
		
		@Override
		public void onDrawerClosed(View drawerView) {
			
		}
	};
	
	/**
	 * Closes the drawer when a back_button_pressed intent arrives through LocalBroadcastManager;
	 * closeDrawer does nothing if the drawer is already closed.
	 */
	private BroadcastReceiver backButtonPressed = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			closeDrawer();
		}
	};
	
}
