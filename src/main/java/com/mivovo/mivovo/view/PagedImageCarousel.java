/*
 * Pairs an ImageCarousel with a PageIndicator inflated from widget_paged_carousel. setImageUrls
 * sizes the indicator, loads the carousel and installs a page listener. That listener maps each
 * pager position back to an image index, moves the indicator there and broadcasts the index
 * locally as selected_image_changed with the extra selected_image.
 */
package com.mivovo.mivovo.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.mivovo.mivovo.R;

import java.util.List;

public class PagedImageCarousel extends RelativeLayout {

    private ImageCarousel _imageCarousel;
    private PageIndicator _pagedIndicator;
    /**
     * The context the selected-image broadcast is sent through.
     */
    private Context _context;

    public PagedImageCarousel(Context context) {

        super(context);
        initializeViews(context);
        // Assigned after initializeViews; the listener checks for null before broadcasting.
        _context = context;
    }

    public PagedImageCarousel(Context context, AttributeSet attrs) {
        super(context, attrs);

        initializeViews(context);
        _context = context;
    }

    /**
     * A negative defaultIndex or an empty list selects dot 0; otherwise the index wraps, so 7 with
     * 3 urls selects dot 1.
     */
    public void setImageUrls(final List<String> imageUrls, boolean loopingViews, boolean useTouchImageViews, int defaultIndex) {

        // Inform indicator control about the number of pages that we have
        _pagedIndicator.setPageCount(imageUrls.size());

        // Set default index
        _pagedIndicator.setSelectedPage(defaultIndex > -1 && !imageUrls.isEmpty() ? defaultIndex % imageUrls.size() : 0);

        _imageCarousel.setImageUrls(imageUrls, loopingViews, useTouchImageViews, defaultIndex);

        // Replaces any listener from a previous call, so only the latest url list is used for
        // position mapping.
        _imageCarousel.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {

                // Looping pagers report positions far past the list size; for example, position
                // 1501 with 3 urls is image 1.
                int selectedImage = position % imageUrls.size();

                // Update the indicator to reflect the current page we're on in the ViewPager
                _pagedIndicator.setSelectedPage(selectedImage);

                // let other components know that the selected image changed
                Intent intent = new Intent("selected_image_changed");
                intent.putExtra("selected_image", selectedImage);
                if (_context != null) {
                    LocalBroadcastManager.getInstance(_context).sendBroadcast(intent);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });
    }

    private void initializeViews(Context context) {

        inflate(context, R.layout.widget_paged_carousel, this);

        _imageCarousel = (ImageCarousel) findViewById(R.id.product_image_pager);
        _pagedIndicator = (PageIndicator) findViewById(R.id.product_image_page_indicator);
    }
}
