package com.mivovo.mivovo.components.util;

import android.widget.AbsListView;

/**
 * A class for implementing a listener to load content when a certain
 * threshold has been reached.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {

    /**
     * Not read in this class. It is available to subclasses.
     */
    protected static final int PAGE_SIZE = 20;

    private int _visibleThreshold = 5; // The minimum amount of items to have below your current scroll position before loading more
    /**
     * Starting at -1 while loading means the first data arrival moves the page to 0. The next
     * onLoadMore then asks for page 1.
     */
    private int _currentPage = -1; // The current offset index of data you have loaded
    private int _previousTotalItemCount = 0; // The total number of items in the dataset after the last load
    private boolean _loading = true; // True if we are still waiting for the last set of data to load
    private int _startingPageIndex; // Sets the starting page index

    public EndlessScrollListener() {
        this._startingPageIndex = 0;
    }

    public EndlessScrollListener(int visibleThreshold) {
        this._visibleThreshold = visibleThreshold;
        this._startingPageIndex = 0;
    }

    /**
     * Here the first arrival moves the page to startingPage + 1. For example, startingPage 1 gives
     * a first onLoadMore for page 3.
     */
    public EndlessScrollListener(int visibleThreshold, int startingPage) {
        this._visibleThreshold = visibleThreshold;
        this._startingPageIndex = startingPage;
        this._currentPage = startingPage;
    }

    /**
     * Call this on source data update
     */
    public void reset() {
        // _previousTotalItemCount is kept, and loading is cleared. The next scroll past the
        // threshold requests page 2, and later invalidations return to page 1.
        this._startingPageIndex = 1;
        this._currentPage = 1;
        this._loading = false;
    }

    // This happens many times a second during a scroll, so be wary of the code you place here.
    // We are given a few useful parameters to help us work out if we need to load some more data,
    // but first we check if we are waiting for the previous load to finish.
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // If the total item count has dropped below the previous one, assume the
        // list is invalidated and reset the page back to the starting page
        if (totalItemCount < this._previousTotalItemCount) {
            this._currentPage = this._startingPageIndex;
            this._previousTotalItemCount = totalItemCount;
            // An empty list goes back to loading, so the next non-empty count counts as a finished
            // load.
            if (totalItemCount == 0) { this._loading = true; }
        }
        // If it’s still loading, we check to see if the dataset count has
        // changed, if so we conclude it has finished loading and update the current page
        // number and total item count.
        if (_loading && (totalItemCount > _previousTotalItemCount)) {
            _loading = false;
            this._previousTotalItemCount = totalItemCount;
            this._currentPage++;
        }

        // If it isn’t currently loading, we check to see if we have broken the visibleThreshold and
        // need to reload more data.
        // If we do need to reload some more data, we execute onLoadMore to fetch the data.
        if (!_loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + _visibleThreshold)) {
            onLoadMore(this._currentPage + 1, totalItemCount);
            // Further scroll callbacks stay quiet until the item count grows. A load that adds
            // nothing stops paging.
            _loading = true;
        }
    }

    // Defines the process for actually loading more data based on page
    public abstract void onLoadMore(int page, int totalItemsCount);

    public void onScrollStateChanged(AbsListView view, int scrollState) {}

}
