/*
 * Shows a product's reviews in one of two modes chosen by the preview flag. In preview mode the
 * caller hands over the reviews, count and rating image through setReviews before attach.
 * onCreateView then builds an expandable section with the first few reviews and a button that
 * posts analytics and a REVIEWS navigation event carrying the product id and count. In full mode
 * onAttach reads those values from the arguments and creates its own controller to load the
 * reviews. It then builds a scrolling list that loadReviews fills when the results arrive. A page
 * view is posted on resume only in full mode.
 */
package com.mivovo.mivovo.details;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.mivovo.mivovo.R;
import com.mivovo.mivovo.SBApplicationContext;
import com.mivovo.mivovo.analytics.SBAnalyticsManager;
import com.mivovo.mivovo.components.models.Media;
import com.mivovo.mivovo.components.models.ProductReview;
import com.mivovo.mivovo.navigation.NavigationEvent;
import com.mivovo.mivovo.products.ProductImageResolver;
import com.mivovo.mivovo.util.MetricConversionUtil;
import com.mivovo.mivovo.util.UtilFragment;
import com.mivovo.mivovo.view.ReviewExpandableView;
import com.mivovo.mivovo.view.ReviewView;
import com.mivovo.mivovo.view.SBButton;

import java.util.List;

/**
 * A product's reviews. On the product page (given its reviews by setReviews) a section with the
 * first reviews and a "see all" button; as the REVIEWS screen every review, loaded by product id.
 */
public class ReviewsFragment extends UtilFragment implements ProductDetailController.ReviewView {

    /**
     * Argument key written by the see-all click and read back in onAttach, so both ends use the
     * same name for the count.
     */
    private static final String ARG_REVIEW_COUNT = "review_count";
    /**
     * Number of reviews the preview section shows at most.
     */
    private static final int PREVIEW_COUNT = 2;

    private SBApplicationContext _ctx;
    private ProductImageResolver _imageResolver;
    private String _productId;
    private List<ProductReview> _reviews;
    private long _reviewCount;
    private Media _reviewImage;
    /**
     * Defaults to full mode, so a fragment built only from navigation arguments lists every
     * review.
     */
    private boolean _preview = false;
    private LinearLayout _list;

    public static ReviewsFragment newInstance() {
        return new ReviewsFragment();
    }

    /**
     * Called before the fragment is attached; preview makes it the product page's section.
     */
    public void setReviews(String productId, List<ProductReview> reviews, long reviewCount, Media reviewImage, boolean preview) {
        _productId = productId;
        _reviews = reviews;
        _reviewCount = reviewCount;
        _reviewImage = reviewImage;
        _preview = preview;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        _ctx = (SBApplicationContext) activity;
        setContext(activity);
        _imageResolver = new ProductImageResolver(_ctx.getEnvironmentSettings());
        // Only a fragment with no reviews handed in loads its own, so a preview filled through
        // setReviews skips this. The controller gets this fragment as its review view, and its
        // results come back through loadReviews.
        if (_reviews == null && getArguments() != null) {
            _productId = getArguments().getString(NavigationEvent.ARG_PRODUCT_ID);
            _reviewCount = getArguments().getLong(ARG_REVIEW_COUNT);
            ProductDetailController controller = new ProductDetailController(_ctx, null);
            controller.setReviewView(this);
            controller.loadProductReviews(_productId, true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (_preview) {
            ReviewExpandableView section = new ReviewExpandableView(getActivity());
            section.setHeaderText(getString(R.string.reviews_title), "(" + _reviewCount + ")");
            section.setRatingUrl(_imageResolver.resolveMediaSrc(_reviewImage));
            // showReviews adds into _list, so _list must point at the section's container before
            // the call.
            _list = section.getContentViewContainer();
            showReviews(PREVIEW_COUNT);

            SBButton seeAll = buildBasicButton(new MetricConversionUtil(getActivity()), 0, 8, 0, 8);
            seeAll.setText(R.string.reviews_see_all);
            seeAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posts the analytics click before the navigation event, with the same product
                    // id and count.
                    _ctx.getEventBus().post(SBAnalyticsManager.productDetailReviewClickEvent(_productId, _reviewCount));
                    NavigationEvent event = new NavigationEvent(NavigationEvent.PageType.REVIEWS);
                    event.args.putString(NavigationEvent.ARG_PRODUCT_ID, _productId);
                    event.args.putLong(ARG_REVIEW_COUNT, _reviewCount);
                    _ctx.getEventBus().post(event);
                }
            });
            section.addContentView(seeAll);
            return section;
        }
        ScrollView scroll = new ScrollView(getActivity());
        _list = new LinearLayout(getActivity());
        _list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(_list);
        // Integer.MAX_VALUE makes the Math.min in showReviews fall back to the list size, so every
        // review held so far is shown.
        showReviews(Integer.MAX_VALUE);
        return scroll;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!_preview) {
            // A preview section inside the product page posts no review page view.
            _ctx.getEventBus().post(SBAnalyticsManager.reviewPageViewEvent(_productId));
        }
    }

    @Override
    public void loadReviews(List<ProductReview> reviews) {
        _reviews = reviews;
        // Results can arrive before onCreateView, while _list is still null. In that case
        // onCreateView draws the stored reviews itself.
        if (_list != null) {
            showReviews(Integer.MAX_VALUE);
        }
    }

    private void showReviews(int count) {
        // Null until setReviews or loadReviews supplies a list; nothing is drawn until then.
        if (_reviews == null) {
            return;
        }
        // For example, a count of 2 with 5 reviews draws 2, and a count of 2 with 1 review draws
        // 1.
        for (int i = 0; i < Math.min(count, _reviews.size()); i++) {
            ReviewView review = new ReviewView(getActivity());
            review.setDetails(_imageResolver, _reviews.get(i));
            _list.addView(review);
        }
    }
}
