package com.mivovo.mivovo.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivovo.mivovo.R;

/**
 * Header with a button that shows or hides a content area by animating its height and turning a
 * caret 180 degrees.
 */
public class ExpandableView extends LinearLayout implements View.OnClickListener {

    protected LinearLayout _headerLayout;
    protected LinearLayout _contentLayout;
    private SBButton _expandButton;
    private ImageView _caretImageView;

    /**
     * Starts false so the toggle in initializeViews collapses the content. Every instance
     * therefore begins collapsed.
     */
    private boolean _collapsed = false;
    private boolean _animating = false;

    public ExpandableView(Context context, AttributeSet attrs) {

        super(context, attrs);
        initializeViews(context);
    }

    public ExpandableView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        initializeViews(context);
    }

    public ExpandableView(Context context) {
        super(context);

        initializeViews(context);
    }

    protected void initializeViews(Context context) {

        inflate(context, R.layout.layout_expandable, this);

        _headerLayout = (LinearLayout) findViewById(R.id.expandable_header);
        _expandButton = (SBButton) findViewById(R.id.expandable_button);
        _caretImageView = (ImageView) findViewById(R.id.expandable_caret);
        _contentLayout = (LinearLayout) findViewById(R.id.expandable_content);

        _expandButton.setOnClickListener(this);

        // A zero-duration collapse hides the content and turns the caret before first display.
        // _collapsed becomes true only when the animator ends.
        toggleState(false);
    }

    public void setHeaderView(View headerView) {

        _headerLayout.addView(headerView);
    }

    @Override
    public void onClick(View v) {

        toggleState(true);
    }

    /**
     * Replaces any existing content, while addContentView appends.
     */
    public void setContentView(View view) {

        _contentLayout.removeAllViews();

        _contentLayout.addView(view);
    }

    public void addContentView(View view) {

        _contentLayout.addView(view);
    }

    public void clearContentView() {

        _contentLayout.removeAllViews();
    }

    public LinearLayout getContentViewContainer() {

        return _contentLayout;
    }

    /**
     * Toggle state between open/close
     */
    private void toggleState(boolean animate) {

        // Clicks during a running animation are ignored. _animating is cleared only in the
        // animators' end callbacks.
        if(!_animating) {

            float startAngle = _collapsed == true ? 180 : 0;
            float endAngle = _collapsed == true ? 0 : 180;

            RotateAnimation anim = new RotateAnimation(startAngle, endAngle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

            anim.setDuration(animate ? 200 : 0);
            anim.setFillBefore(true);
            // Keeps the caret at its end angle after the rotation instead of snapping back.
            anim.setFillAfter(true);

            _animating = true;

            _caretImageView.startAnimation(anim);

            if (_collapsed) {
                expand(animate);
            } else {
                collapse(animate);
            }
        }
    }

    /**
     * Present the content with animation
     */
    private void expand(boolean animate) {

        _contentLayout.setVisibility(View.VISIBLE);

        /**
         * Here we're going to measure the content view so we know how tall we need
         * to make it to fully show it
         */

        _contentLayout.requestLayout();

        // Set up a measure spec basically telling the content view that its parent
        // is AT_MOST as wide as this, so we need to set the child wrap content
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST);
        // Set up a measure spec basically telling the content view that its parent is UNSPECIFIED or dynamic as tall as necessary
        // so we need to set the child to wrap content to allow the height to grow dynamically to fit the children
        int heightMeasureSpec =  MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // Using the specs we defined above for measure, do the measurement which will
        // set the content view to its proper value - no need to set a layout param
        _contentLayout.measure(widthMeasureSpec, heightMeasureSpec);

        // Slides from 0 to the height just measured. Width is capped at this view's width and
        // height is unbounded, so the content reports its full wrapped height.
        ValueAnimator mAnimator = slideAnimator(0, _contentLayout.getMeasuredHeight(), animate ? 200 : 0);
        mAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) { }

            @Override
            public void onAnimationEnd(Animator animator) {

                //Toggle
                _collapsed = !_collapsed;
                // _collapsed flips only here and in collapse's end callback, so it reflects the
                // state reached, not the one requested.
                _animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) { }

            @Override
            public void onAnimationRepeat(Animator animation) { }
        });
        mAnimator.start();
    }

    /**
     * Hide the content with animation
     */
    private void collapse(boolean animate) {

        // Starts from the current laid-out height, which is 0 before the first layout.
        int finalHeight = _contentLayout.getHeight();

        ValueAnimator mAnimator = slideAnimator(finalHeight, 0, animate ? 200 : 0);

        mAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationEnd(Animator animator) {

                //Height==0, but it's not visible and view isn't destroyed
                _contentLayout.setVisibility(View.GONE);
                _collapsed = !_collapsed;
                _animating = false;
            }

            @Override
            public void onAnimationStart(Animator animator) { }

            @Override
            public void onAnimationCancel(Animator animator) { }

            @Override
            public void onAnimationRepeat(Animator animator) { }
        });
        mAnimator.start();
    }

    private ValueAnimator slideAnimator(int start, int end, final int duration) {

        ValueAnimator animator = ValueAnimator.ofInt(start, end);

        // With a duration of 0 the update listener still applies the final height and the end
        // callback still fires.
        animator.setDuration(duration);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                //Update Height
                int value = (Integer) valueAnimator.getAnimatedValue();

                ViewGroup.LayoutParams layoutParams = _contentLayout.getLayoutParams();
                // Setting the height each frame forces a relayout. After an expand the height
                // stays fixed at the measured value rather than wrap content.
                layoutParams.height = value;
                _contentLayout.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }
}
