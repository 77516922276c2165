/*
 * Builds the app's top bar from a layout. On the left it fades between a drawer button and a back
 * button; in the centre it shows either the logo or a text title. On the right it has a cart
 * button with an item count, a share button and a search button. Every button click goes through
 * onClick to a single ButtonListener. State setters record the new state and fade the matching
 * views in or out. Buttons stay unclickable while fading, regain clickability when their animation
 * ends, and hidden views end up GONE.
 */
package com.mivovo.mivovo.view;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivovo.mivovo.R;
import com.mivovo.mivovo.util.MetricConversionUtil;

import java.util.EnumSet;

public class SBActionBar extends RelativeLayout implements View.OnClickListener {

	private ImageButton _drawerButton;
	private ImageButton _backButton;

	private ImageView _mivovoLogo;
	private SBTextView _navigationLabel;

	private ViewGroup _cartContainer;
	private ImageButton _cartButton;
	private ImageButton _shareButton;
	private ImageButton _searchButton;
	private SBTextView _cartCount;
	
	private ButtonListener _listener;

    /**
     * Fade length in milliseconds, used when a state change gives no explicit duration.
     */
    private static final long DELAY = 250L; 

	// Default layout is set to HOME
	public enum LeftActionState {
		HOME, BACK, NONE
	}

	LeftActionState _leftActionState = LeftActionState.HOME;

	public enum RightActionState {
		CART, SEARCH, SHARABLE, NONE
	}

	/**
	 * The constructor replaces this, setting the right side to CART only.
	 */
	EnumSet<RightActionState> _rightActionState = EnumSet.of(RightActionState.NONE);

	public SBActionBar(Context context) {
		super(context);

		inflate(context, R.layout.layout_action_bar, this);

		MetricConversionUtil conversion = new MetricConversionUtil(context);
		// Full width and a fixed 80dp height, converted to pixels for the screen density.
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, conversion.dpToPx(80)));
		setBackgroundResource(R.drawable.action_bar_border);

		_drawerButton = (ImageButton) findViewById(R.id.left_drawer_action_button);
		_drawerButton.setOnClickListener(this);

		_backButton = (ImageButton) findViewById(R.id.left_back_action_button);
		_backButton.setOnClickListener(this);

		_mivovoLogo = (ImageView) findViewById(R.id.action_bar_logo);
		_navigationLabel = (SBTextView) findViewById(R.id.action_bar_title);

		_cartContainer = (ViewGroup) findViewById(R.id.cart_action_button_container);
		_cartCount = (SBTextView) findViewById(R.id.cart_item_count);
		_cartButton = (ImageButton) findViewById(R.id.right_action_button);
		_cartButton.setOnClickListener(this);

		_shareButton = (ImageButton) findViewById(R.id.right_action_button_share);
		_shareButton.setOnClickListener(this);

		_searchButton = (ImageButton) findViewById(R.id.right_action_button_search);
		_searchButton.setOnClickListener(this);

        // A duration of 0 applies the starting layout at once: drawer button shown, back button
        // hidden, and only the cart on the right.
        animateLeftActionButtons(true, false, 0);
        setRightActionState(EnumSet.of(RightActionState.CART), 0);
	}

    public void setButtonListener(ButtonListener l) {
        _listener = l;
    }
	
	@Override
	public void onClick(View v) {
		// Clicks are ignored while no listener is set; otherwise the clicked view's id picks which
		// callback runs.
		if(_listener != null) {
			switch(v.getId()) {
				case R.id.left_drawer_action_button:
					_listener.onActionBarLeftButtonPressed();
					break;
				case R.id.left_back_action_button:
					_listener.onActionBarBackPressed();
					break;
				case R.id.right_action_button_share:
					_listener.onActionBarSharePressed();
					break;
				case R.id.right_action_button_search:
					_listener.onActionBarSearchPressed();
					break;
				case R.id.right_action_button:
					_listener.onActionBarRightButtonPressed();
					break;
			}
		}
	}
	
	public void setActionBarTitle(CharSequence title) {
		// A null or empty title shows the logo and hides the text label.
		if(title == null || title.length() == 0){
			_mivovoLogo.setVisibility(View.VISIBLE);
			_navigationLabel.setVisibility(View.GONE);
		} else {
			_mivovoLogo.setVisibility(View.GONE);
			_navigationLabel.setText(title);
			_navigationLabel.setVisibility(View.VISIBLE);
		}
	}

	public void setLeftActionState(LeftActionState state) {
		_leftActionState = state;
		
		// BACK shows only the back button, HOME shows only the drawer button, and NONE hides both.
		if(state == LeftActionState.BACK) {
			animateLeftActionButtons(false, true, DELAY);
		} else if(state == LeftActionState.HOME) {
			animateLeftActionButtons(true, false, DELAY);
		} else {
			animateLeftActionButtons(false, false, DELAY);
		}
	}
	
	public void setRightActionState(EnumSet<RightActionState> rightActionStates) {
		setRightActionState(rightActionStates, DELAY);
	}
	
	public void setRightActionState(EnumSet<RightActionState> rightActionStates, long duration) {
		// Each right-hand control is shown exactly when its value is in the set. NONE matches none
		// of them, so EnumSet.of(NONE) hides all three.
		_rightActionState = rightActionStates;
		
		showContainer(_cartContainer, _rightActionState.contains(RightActionState.CART), duration);	
		showButton(_shareButton, _rightActionState.contains(RightActionState.SHARABLE), duration);
		showButton(_searchButton, _rightActionState.contains(RightActionState.SEARCH), duration);
	}
	
	private void animateLeftActionButtons(final boolean showDrawer, final boolean showBack, long duration) {
		// Both buttons are first made visible and unclickable so either can fade from its current
		// alpha. The end listeners then set the final visibility and clickability.
		_drawerButton.setVisibility(View.VISIBLE);
		_backButton.setVisibility(View.VISIBLE);
		_drawerButton.setClickable(false);
		_backButton.setClickable(false);
		
		// Alpha goes to 1 to show and 0 to hide. At the end, a hidden button becomes GONE so it
		// takes no space or touches. Setting a listener replaces any listener left on this view's
		// animator by an earlier call.
		_drawerButton.animate().alpha(showDrawer ? 1f : 0f).setDuration(duration).setListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animator) {}
			
			@Override
			public void onAnimationRepeat(Animator animator) {}
			
			@Override
			public void onAnimationEnd(Animator animator) {
				_drawerButton.setVisibility(showDrawer ? View.VISIBLE : View.GONE);
				_drawerButton.setClickable(showDrawer);
			}
			
			@Override
			public void onAnimationCancel(Animator animator) {}
		});
		
		_backButton.animate().alpha(!showBack ? 0f : 1f).setDuration(duration).setListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animator) {}
			
			@Override
			public void onAnimationRepeat(Animator animator) {}
			
			@Override
			public void onAnimationEnd(Animator animator) {
				_backButton.setVisibility(showBack ? View.VISIBLE : View.GONE);
				_backButton.setClickable(showBack);
			}
			
			@Override
			public void onAnimationCancel(Animator animator) {}
		});
	}
	
	public void setCartCount(int count) {
		// Zero is shown as blank text rather than "0", and incrementCartCount reads blank text
		// back as zero.
		_cartCount.setText(count == 0 ? "" : Integer.toString(count));
	}
	
	public void incrementCartCount() {
		// The count is read back from the label itself, so blank text counts as 0. For example, ""
		// becomes 1 and "3" becomes 4.
		String backingString = _cartCount.getText().toString();
		int backingInt = 0;
		if(backingString.length() > 0) {
			backingInt = Integer.parseInt(backingString);
		}
		backingInt++;
		
		setCartCount(backingInt);
	}
	
	public void showContainer(final ViewGroup container, final boolean show, long duration) {
		container.setVisibility(View.VISIBLE);
		// Unlike showButton, this does not change the container's clickability. It turns off
		// focusability in touch mode during the fade and turns it back on only if the container
		// ends up shown.
		container.setFocusableInTouchMode(false);
		container.animate().alpha(show ? 1f : 0f).setDuration(duration).setListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animator) {}
			
			@Override
			public void onAnimationRepeat(Animator animator) {}
			
			@Override
			public void onAnimationEnd(Animator animator) {
				container.setVisibility(show ? View.VISIBLE : View.GONE);
				container.setFocusableInTouchMode(show);
			}
			
			@Override
			public void onAnimationCancel(Animator animator) {}
		});
	}

	private void showButton(final View button, final boolean show, long duration) {
		// Animates when showing, or when hiding a button that is still visible. A button that is
		// already INVISIBLE or GONE is not animated; its alpha is just set to 0, so a later
		// fade-in starts from transparent.
		if(show || (!show && (button.getVisibility() != View.INVISIBLE && button.getVisibility() != View.GONE))) {
			button.setVisibility(View.VISIBLE);
			button.setClickable(false);
	        button.animate().alpha(show ? 1f : 0f).setDuration(duration).setListener(new Animator.AnimatorListener() {
	            
	            @Override
	            public void onAnimationStart(Animator animation) {}
	            
	            @Override
	            public void onAnimationRepeat(Animator animation) {}
	            
	            @Override
	            public void onAnimationEnd(Animator animation) {
	                button.setVisibility(show ? View.VISIBLE : View.GONE);
	                button.setClickable(show);
	            }
	            
	            @Override
	            public void onAnimationCancel(Animator animation) {}
	        });	        
		} else {
	        button.setAlpha(0.f);
		}
    }
	
	/**
	 * One callback per action bar button; the cart button fires onActionBarRightButtonPressed.
	 */
	public interface ButtonListener {
		public void onActionBarLeftButtonPressed();
		public void onActionBarRightButtonPressed();
		public void onActionBarSharePressed();
		public void onActionBarSearchPressed();
		public void onActionBarBackPressed();
	}
	
}
