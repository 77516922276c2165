/*
 * Shows a list of image URLs as a zoomable PagedImageCarousel in a full-screen, untitled dialog,
 * opened at a given page. newInstance sets the URLs and start page straight into fields rather
 * than into arguments.
 */
package com.mivovo.mivovo.details;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivovo.mivovo.R;
import com.mivovo.mivovo.view.PagedImageCarousel;

import java.util.ArrayList;
import java.util.List;

/**
 * The product's images full screen, zoomable, starting at the page that was tapped.
 */
public class ImagePagerFragment extends DialogFragment {

    private List<String> _urls;
    /**
     * Index of the page shown first, passed as the carousel's last argument.
     */
    private int _position;

    public static ImagePagerFragment newInstance(List<String> urls, int position) {
        ImagePagerFragment fragment = new ImagePagerFragment();
        // A copy: the product page refills its list when the colour changes
        fragment._urls = new ArrayList<>(urls);
        fragment._position = position;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate because it only takes effect before the dialog is created.
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PagedImageCarousel carousel = new PagedImageCarousel(getActivity());
        carousel.setImageUrls(_urls, true, true, _position);
        // A white background sits behind the images.
        carousel.setBackgroundColor(getResources().getColor(R.color.white));
        return carousel;
    }
}
