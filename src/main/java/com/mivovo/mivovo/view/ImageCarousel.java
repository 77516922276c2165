/*
 * ViewPager that shows one image per URL, optionally as an endless-looking loop, using either
 * plain AsyncImageView pages or zoomable AsyncZoomImageView pages. setImageUrls hands the list and
 * modes to the inner adapter, refreshes it, then picks the start page. The adapter builds each
 * page from a view taken from one of two recycle lists, or a new view if that list is empty.
 * destroyItem clears the page's click listener and returns it to the list matching its type.
 */
package com.mivovo.mivovo.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Hybrid View Pager class that can load images from urls in a looping swipe-pattern.
 */
public class ImageCarousel extends ViewPager {

    /**
     * Pages per URL in looping mode: the pager reports urls.size() * 1000 pages, so a swipe in
     * either direction rarely reaches an end.
     */
    private final int _loopMaxSize = 1000;
    private List<AsyncImageView> _cachedImageViews;
    private List<AsyncZoomImageView> _cachedTouchViews;
    private View.OnClickListener _clickCallback;

    public ImageCarousel(Context context, AttributeSet attrs) {

        super(context, attrs);

        _cachedImageViews = new ArrayList<>();
        _cachedTouchViews = new ArrayList<>();

        setOffscreenPageLimit(0);
        setAdapter(new CarouselPagerAdapter());
    }

    public void setImageUrls(List<String> imageUrls, boolean loopingScroll, boolean useTouchViews) {
        setImageUrls(imageUrls, loopingScroll, useTouchViews, -1);
    }

    public void setImageUrls(List<String> imageUrls, boolean loopingScroll, boolean useTouchViews, int defaultStartIndex) {

        // Both adapter settings must be in place before notifyDataSetChanged, because getCount and
        // the rebuilt pages read them.
        getAdapter().setLoopingScroll(loopingScroll);

        getAdapter().setImageUrls(imageUrls, useTouchViews);

        getAdapter().notifyDataSetChanged();

        if (loopingScroll) {
            // Example: 3 urls give 3000 pages and a start of 1500, and 1500 % 3 is 0. Since size *
            // 500 is always a multiple of size, the default loop start always lands on the first
            // image.
            int setIndex = defaultStartIndex == -1 ?
                    ( imageUrls.size() * _loopMaxSize ) / 2
                    : defaultStartIndex;

            // without a start index we begin in the middle of the loop, so it can be scrolled either way
            setCurrentItem(setIndex, false);
        } else if (defaultStartIndex < imageUrls.size()) {
            setCurrentItem(defaultStartIndex);
        }
    }

    /**
     * We know what class this will be already
     */
    @Override
    public CarouselPagerAdapter getAdapter() {
        return (CarouselPagerAdapter)super.getAdapter();
    }

    private AsyncImageView getCachedImageView() {
        // Takes the first recycled view, or returns null when the list is empty so the caller
        // creates one.
        return _cachedImageViews.size() > 0 ? _cachedImageViews.remove(0) : null;
    }

    private AsyncZoomImageView getCachedTouchView() {
        return _cachedTouchViews.size() > 0 ? _cachedTouchViews.remove(0) : null;
    }

    public void setOnPageClickListener(View.OnClickListener listener) {
        _clickCallback = listener;
    }

    private class CarouselPagerAdapter extends PagerAdapter {

        private List<String> _urls = null;
        private boolean _loopingScroll = false;
        private boolean _useTouchImages = false;

        public CarouselPagerAdapter() {
            _urls = new ArrayList<>();
        }

        public void setImageUrls(List<String> urls, boolean useTouchViews) {
            _useTouchImages = useTouchViews;
            _urls = urls;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Looping positions map back onto the url list
            int cleanPos = position % _urls.size();
            ImageView view = getImageView(_urls.get(cleanPos));

            // A recycled view had its listener cleared in destroyItem, so it is set again here
            // whenever a callback exists.
            if (_clickCallback != null) {
                view.setOnClickListener(_clickCallback);
            }

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // The cast follows the destroyed view's own type, which an earlier mode may have made.
            if (object instanceof AsyncZoomImageView) {
                AsyncZoomImageView view = (AsyncZoomImageView)object;
                view.setOnClickListener(null);
                _cachedTouchViews.add(view);
            } else {
                AsyncImageView view = (AsyncImageView)object;
                view.setOnClickListener(null);
                _cachedImageViews.add(view);
            }
            container.removeView((View)object);
        }

        @Override
        public int getCount() {
            // Can appear to loop to the left or right
            return _loopingScroll ? _urls.size() * _loopMaxSize : _urls.size();
        }

        @Override
        public int getItemPosition(Object object)
        {
            // Every page is reported as changed, so notifyDataSetChanged rebuilds all live pages
            // for the new urls.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the views themselves, so instantiateItem returns the view as its key.
            return view == object;
        }

        public void setLoopingScroll(boolean loopingScroll) {
            _loopingScroll = loopingScroll;
        }

        private ImageView getImageView(String url) {

            ImageView view;

            // The mode set by setImageUrls decides which cache is drawn from; views of the other
            // type stay cached for a later switch.
            if (_useTouchImages) {
                view = getCachedTouchView();
                if (view == null) {
                    view = new AsyncZoomImageView(getContext());
                }
                ((AsyncZoomImageView) view).setUrl(url);
            } else {
                view = getCachedImageView();
                if (view == null) {
                    view = new AsyncImageView(getContext());
                }
                ((AsyncImageView) view).setUrl(url);
            }
            return view;
        }
    }
}
