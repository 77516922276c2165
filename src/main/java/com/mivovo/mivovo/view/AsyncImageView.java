/*
 * Shows an image fetched by URL through Picasso and treats a two-finger pinch as a tap. The view
 * starts invisible and becomes visible once a load starts or a resource is set. Touches with
 * exactly two pointers go to a ScaleGestureDetector instead of the ImageView. When the pinch ends,
 * the inner listener calls the listener saved by setOnClickListener, since a View does not expose
 * the listener it was given.
 */
package com.mivovo.mivovo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class AsyncImageView extends ImageView {

    private ScaleGestureDetector _scaleGesture;
    private OnClickListener _clickListener;

    // in our temp test, we treat pinch zooming on an asyncimage as clicking
    // TODO: remove later
    private boolean treatPinchAsClick = true;
    // end temp code

    public AsyncImageView(Context context)
    {
        super(context);
        initialize(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initialize(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initialize(context);
    }

    /**
     * Convenience constructor that starts loading url right after setup.
     */
    public AsyncImageView(String url, Context context) {
        super(context);
        initialize(context);
        loadImage(url);
    }

    /**
     * Shared by every constructor: the detector must exist before any touch arrives, and adjusting
     * view bounds lets the view's size follow the loaded image's aspect ratio.
     */
    private void initialize(Context context) {
        _scaleGesture = new ScaleGestureDetector(context, new ScaleListener());
        setVisibility(INVISIBLE);
        setAdjustViewBounds(true);
    }

    public void setUrl(String url) {
        setVisibility(INVISIBLE);
        loadImage(url);
    }

    public void loadImage(String url) {
        setVisibility(VISIBLE);
        Picasso.with(getContext()).load(url).into(this);
    }

    @Override
    public void setImageResource(int resourceId) {
        super.setImageResource(resourceId);
        setVisibility(VISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean ret = false;
        // Two-pointer events are consumed here so the base class never sees them, while
        // single-pointer events keep the normal click handling.
        if (ev.getPointerCount() == 2) {
            _scaleGesture.onTouchEvent(ev);
            ret = true;
        } else {
            ret = super.onTouchEvent(ev);
        }
        return ret;
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        super.setOnClickListener(listener);
        _clickListener = listener;
    }

    /**
     * The scale listener, used for handling multi-finger scale gestures.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
    {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Returning true marks each step as handled, so the factor reported is the change
            // since the last callback rather than since the pinch began.
            float scaleFactor = detector.getScaleFactor();

            Log.v("test", String.format("%f", scaleFactor));
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // TODO: remove this later
            // onScale fires repeatedly during one pinch, so the listener runs once, at its end.
            if (treatPinchAsClick && _clickListener != null) {
                _clickListener.onClick(AsyncImageView.this);
            }
        }
    }
}
