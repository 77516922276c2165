/*
 * Extends the main/sub expandable header view with a small rating image at the end of its header
 * row. It hooks into the parent's initializeViews step to pad the two inherited headings and
 * append the image view. setRatingUrl then passes a URL to that image view for asynchronous
 * loading.
 */
package com.mivovo.mivovo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivovo.mivovo.util.MetricConversionUtil;

public class ReviewExpandableView extends MainSubExpandableView {
	AsyncImageView _ratingImageView;
	
	///////////////////////////////////////////////////////////////
	// Initialization
	///////////////////////////////////////////////////////////////
	
	public ReviewExpandableView(Context context) {
		super(context);
		
	}

	public ReviewExpandableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public ReviewExpandableView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}
	
	@Override
	protected void initializeViews(Context context) {
		super.initializeViews(context);
		
		// The main heading gets 3dp of right padding and the sub heading twice that, 6dp, both
		// converted to pixels for the current screen density.
		int paddingPx = (new MetricConversionUtil(getContext())).dpToPx(3);
		_mainHeading.setPadding(0, 0, paddingPx, 0);
		_subHeading.setPadding(0, 0, paddingPx*2, 0);
		
		// Added last, so the rating image sits after the views the parent has already put in the
		// header layout.
		_headerLayout.addView(buildRatingView());
	}

	////////////////////////////////////////////////////////////////////
	// View building
	////////////////////////////////////////////////////////////////////

	private AsyncImageView buildRatingView() {
		_ratingImageView = new AsyncImageView(getContext());
		_ratingImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		_ratingImageView.setAdjustViewBounds(true);
		
		// Height is fixed at 10dp and width wraps. With adjustViewBounds and FIT_CENTER, the width
		// follows the loaded image's aspect ratio, and CENTER_VERTICAL lines it up with the
		// headings.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (new MetricConversionUtil(getContext())).dpToPx(10));
		lp.gravity = Gravity.CENTER_VERTICAL;
		
		_ratingImageView.setLayoutParams(lp);
		
		return _ratingImageView;
	}
	
	////////////////////////////////////////////////////////////////////
	// Publics!
	////////////////////////////////////////////////////////////////////

	public void setRatingUrl(final String ratingUrl) {
		// Relies on _ratingImageView having been created in initializeViews; until then the field
		// is null.
		_ratingImageView.loadImage(ratingUrl);
	}
}
