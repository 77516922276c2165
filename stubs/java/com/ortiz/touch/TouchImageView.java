/*
 * Small working replacement for the third-party pinch-zoom image view, which can't be had here.
 * Written from its caller (view/AsyncZoomImageView): pinch to zoom, drag while zoomed, a tap
 * still clicks, and resetZoom() goes back to the whole image.
 */
package com.ortiz.touch;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class TouchImageView extends ImageView {

    private static final float MAX_ZOOM = 4f;

    private float _zoom = 1f;
    private float _lastX, _lastY;
    private final Matrix _matrix = new Matrix();
    private ScaleType _baseScaleType;
    private ScaleGestureDetector _scaleDetector;
    private GestureDetector _tapDetector;

    public TouchImageView(Context context) {
        super(context);
        initialize(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    private void initialize(Context context) {
        _baseScaleType = getScaleType();
        _scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float target = Math.max(1f, Math.min(MAX_ZOOM, _zoom * detector.getScaleFactor()));
                if (_zoom == 1f && target > 1f) {
                    // Zooming starts from the matrix the base scale type gives
                    _matrix.set(getImageMatrix());
                    TouchImageView.super.setScaleType(ScaleType.MATRIX);
                }
                _matrix.postScale(target / _zoom, target / _zoom, detector.getFocusX(), detector.getFocusY());
                _zoom = target;
                if (_zoom == 1f) {
                    resetZoom();
                } else {
                    setImageMatrix(_matrix);
                }
                return true;
            }
        });
        // Only a confirmed single tap is handled, and it becomes a click. The library's
        // TouchImageView also zooms on a double tap and keeps a drag within the image's edges,
        // which this stub does not.
        _tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        super.setScaleType(scaleType);
        if (scaleType != ScaleType.MATRIX) {
            _baseScaleType = scaleType;
        }
    }

    public float getCurrentZoom() {
        return _zoom;
    }

    /** Back to the unzoomed image, in the scale type set before zooming. */
    public void resetZoom() {
        _zoom = 1f;
        _matrix.reset();
        if (_baseScaleType != null) {
            super.setScaleType(_baseScaleType);
        }
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Unzoomed, a swipe goes to the pager around this view
        return _zoom > 1f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        _scaleDetector.onTouchEvent(event);
        _tapDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                _lastX = event.getX();
                _lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (_zoom > 1f && !_scaleDetector.isInProgress()) {
                    _matrix.postTranslate(event.getX() - _lastX, event.getY() - _lastY);
                    setImageMatrix(_matrix);
                }
                _lastX = event.getX();
                _lastY = event.getY();
                break;
        }
        return true;
    }
}
