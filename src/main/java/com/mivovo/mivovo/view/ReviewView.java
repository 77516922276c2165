/*
 * Shows one product review: a stars image, a title, a body, a fit note, the reviewer's name and
 * the reviewer's location. Construction inflates the review layout into this vertical
 * LinearLayout, finds the six child views and then styles them. setDetails later fills them from a
 * ProductReview, using a ProductImageResolver to turn the review's image reference into a URL the
 * stars view can load. All five text views share one size resource and black text, differing only
 * in font and boldness.
 */
package com.mivovo.mivovo.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mivovo.mivovo.R;
import com.mivovo.mivovo.SBApplicationContext;
import com.mivovo.mivovo.components.models.ProductReview;
import com.mivovo.mivovo.components.util.FontManager.Font;
import com.mivovo.mivovo.products.ProductImageResolver;

public class ReviewView extends LinearLayout {
	/**
	 * Kept so initializeStyles can reach the application's font manager.
	 */
	private SBApplicationContext _ctx;
	
	private AsyncImageView _starsImageView;
	private SBTextView _shortTextView;
	private SBTextView _longTextView;
	private SBTextView _sizeStateTextView;
	private SBTextView _reviewerName;
	private SBTextView _reviewerLocation;

	public ReviewView(Context context) {
		super(context);
		initializeView(context);
	}

	public ReviewView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeView(context);
	}

	public ReviewView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initializeView(context);
	}

	protected void initializeView(Context context) {
		// Inflation has to come before the findViewById calls below, since they look up children
		// of the inflated layout.
		inflate(context, R.layout.layout_product_review, this);
		
		// The context passed to any constructor must be an SBApplicationContext; any other kind
		// makes this cast throw ClassCastException.
		_ctx = (SBApplicationContext) context;
		
		setOrientation(LinearLayout.VERTICAL);
		// Fills the parent's width and wraps its content height.
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		_starsImageView = (AsyncImageView) findViewById(R.id.product_review_stars);
		_shortTextView = (SBTextView) findViewById(R.id.product_review_short);
		_longTextView = (SBTextView) findViewById(R.id.product_review_long);
		_sizeStateTextView = (SBTextView) findViewById(R.id.product_review_fit_status);
		_reviewerName = (SBTextView) findViewById(R.id.product_review_user_name);
		_reviewerLocation = (SBTextView) findViewById(R.id.product_review_user_location);
		
		// Runs only after every view field is assigned, because each styling call dereferences one
		// of them.
		initializeStyles();
	}
	
	private void initializeStyles() {
		// The title uses the medium font in bold, the body uses book, the fit note uses book in
		// bold, and name and location use medium without bold. Every size is an integer resource
		// read as sp.
		_shortTextView.setTypeface(_ctx.getFontManager().get(Font.MEDIUM_FONT.name()), Typeface.BOLD);
		_shortTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.product_detail_review_text_size));
		_shortTextView.setTextColor(getResources().getColor(R.color.black));
		
		_longTextView.setTypeface(_ctx.getFontManager().get(Font.BOOK_FONT.name()));
		_longTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.product_detail_review_text_size));
		_longTextView.setTextColor(getResources().getColor(R.color.black));
		
		_sizeStateTextView.setTypeface(_ctx.getFontManager().get(Font.BOOK_FONT.name()), Typeface.BOLD);
		_sizeStateTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.product_detail_review_text_size));
		_sizeStateTextView.setTextColor(getResources().getColor(R.color.black));
		
		_reviewerName.setTypeface(_ctx.getFontManager().get(Font.MEDIUM_FONT.name()));
		_reviewerName.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.product_detail_review_text_size));
		_reviewerName.setTextColor(getResources().getColor(R.color.black));
		
		_reviewerLocation.setTypeface(_ctx.getFontManager().get(Font.MEDIUM_FONT.name()));
		_reviewerLocation.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.product_detail_review_text_size));
		_reviewerLocation.setTextColor(getResources().getColor(R.color.black));
	}

	public void setDetails(ProductImageResolver resolver, ProductReview review) {
		// The stars come from the review's image reference, which is resolved to a URL before the
		// async image view is given it.
		_starsImageView.setUrl(resolver.resolveMediaSrc(review.reviewImage));
		_shortTextView.setText(review.title);
		_longTextView.setText(review.text);
		_sizeStateTextView.setText(review.sizeDescription);
		_reviewerName.setText(review.reviewerNickname);
		_reviewerLocation.setText(review.reviewerLocation);
	}

}
