/*
 * Pinch-zoomable image view that loads a URL through Picasso and spins itself while the image
 * loads. loadImage resets zoom, starts an endless rotation and shows the wait_indicator drawable
 * as the placeholder. The Picasso success callback clears the rotation once the bitmap is set. A
 * configuration change also clears any running animation.
 */
package com.mivovo.mivovo.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.ortiz.touch.TouchImageView;
import com.mivovo.mivovo.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class AsyncZoomImageView extends TouchImageView {

    /**
     * Only this constructor forces adjusted bounds and CENTER_INSIDE, which scales large images
     * down but never scales small ones up; the inflation constructors leave these to XML
     * attributes.
     */
    public AsyncZoomImageView(Context context) {
        super(context);
        setAdjustViewBounds(true);
        this.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    public AsyncZoomImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AsyncZoomImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getAnimation() != null) {
            this.clearAnimation();
        }
    }

    public void setUrl(String url) {
        loadImage(url);
    }

    public void loadImage(String url) {

        // because we're reusing this image view for different images, we have to reset the zoom level immediately.
        this.resetZoom();

        showWaitIndicator();

        // RGB_565 stores two bytes per pixel instead of four and has no alpha, and noFade keeps
        // Picasso from fading the image in over the placeholder.
        Picasso.with(getContext())
                .load(url)
                .config(Bitmap.Config.RGB_565)
                .placeholder(R.drawable.wait_indicator)
                .noFade()
                .into(this, new Callback() {
                    @Override
                    public void onSuccess() {
                        clearAnimation();
                    }

                    @Override
                    public void onError() {
                    }
                });
    }

    @Override
    public void setImageResource(int resourceId) {
        super.setImageResource(resourceId);
    }

    private void showWaitIndicator() {
        // One full turn every 2500 ms, repeated until clearAnimation, pivoting at half the view's
        // width and height so it turns in place.
        int loadTime = 2500; // two and a half seconds

        RotateAnimation anim =
                new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        anim.setDuration(loadTime);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        startAnimation(anim);
    }
}
