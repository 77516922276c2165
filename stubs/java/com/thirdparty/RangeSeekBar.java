/*
 * Small working replacement for the third-party range seek bar, which can't be had here.
 * Written from its one caller (view/SBRangeSeek): a bar with two thumbs that pick a range
 * between an absolute minimum and maximum, reported through two listeners.
 */
package com.thirdparty;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar<T extends Number> extends View {

    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }

    public interface OnRangeSeekBarChangeFinish<T> {
        void onRangeSeekBarChangeFinish(RangeSeekBar<?> bar, T minValue, T maxValue);
    }

    private final Class<? extends Number> _type;
    private final Paint _paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float _thumbRadius;
    private double _absoluteMin, _absoluteMax;
    // The selected range, as fractions of the absolute range
    private double _normalizedMin = 0d, _normalizedMax = 1d;
    private boolean _draggingMin;
    private boolean _notifyWhileDragging = false;
    private OnRangeSeekBarChangeListener<T> _listener;
    private OnRangeSeekBarChangeFinish<T> _finishListener;

    public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
        super(context);
        _type = absoluteMinValue.getClass();
        _absoluteMin = absoluteMinValue.doubleValue();
        _absoluteMax = absoluteMaxValue.doubleValue();
        _thumbRadius = 10 * context.getResources().getDisplayMetrics().density;
    }

    public void setNotifyWhileDragging(boolean flag) {
        _notifyWhileDragging = flag;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        _listener = listener;
    }

    public void setOnRangeSeekBarChangeFinish(OnRangeSeekBarChangeFinish<T> listener) {
        _finishListener = listener;
    }

    /** Sets the absolute range and selects all of it. */
    public void setValues(T min, T max) {
        _absoluteMin = min.doubleValue();
        _absoluteMax = max.doubleValue();
        reset();
    }

    /** Selects the whole absolute range again. */
    public void reset() {
        _normalizedMin = 0d;
        _normalizedMax = 1d;
        notifyChange();
        invalidate();
    }

    public T getSelectedMinValue() {
        return valueOf(_normalizedMin);
    }

    public T getSelectedMaxValue() {
        return valueOf(_normalizedMax);
    }

    public float getMinThumbXPosition() {
        return toScreen(_normalizedMin);
    }

    public float getMaxThumbXPosition() {
        return toScreen(_normalizedMax);
    }

    @SuppressWarnings("unchecked")
    private T valueOf(double normalized) {
        double v = _absoluteMin + normalized * (_absoluteMax - _absoluteMin);
        if (_type == Integer.class) return (T) Integer.valueOf((int) Math.round(v));
        if (_type == Long.class) return (T) Long.valueOf(Math.round(v));
        if (_type == Float.class) return (T) Float.valueOf((float) v);
        return (T) Double.valueOf(v);
    }

    private float toScreen(double normalized) {
        return (float) (_thumbRadius + normalized * (getWidth() - 2 * _thumbRadius));
    }

    private double toNormalized(float x) {
        float width = getWidth() - 2 * _thumbRadius;
        return width <= 0 ? 0d : Math.min(1d, Math.max(0d, (x - _thumbRadius) / width));
    }

    private void notifyChange() {
        if (_listener != null) {
            _listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? 200 : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, (int) (_thumbRadius * 3));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        _paint.setStrokeWidth(_thumbRadius / 3);
        _paint.setColor(Color.LTGRAY);
        canvas.drawLine(_thumbRadius, y, getWidth() - _thumbRadius, y, _paint);
        _paint.setColor(Color.DKGRAY);
        canvas.drawLine(getMinThumbXPosition(), y, getMaxThumbXPosition(), y, _paint);
        canvas.drawCircle(getMinThumbXPosition(), y, _thumbRadius, _paint);
        canvas.drawCircle(getMaxThumbXPosition(), y, _thumbRadius, _paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        double value = toNormalized(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken; between them, the one on the touched side
                _draggingMin = Math.abs(value - _normalizedMin) < Math.abs(value - _normalizedMax)
                        || (value < _normalizedMin);
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: the thumb jumps to the touch
            case MotionEvent.ACTION_MOVE:
                if (_draggingMin) {
                    _normalizedMin = Math.min(value, _normalizedMax);
                } else {
                    _normalizedMax = Math.max(value, _normalizedMin);
                }
                invalidate();
                if (_notifyWhileDragging) {
                    notifyChange();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!_notifyWhileDragging) {
                    notifyChange();
                }
                if (_finishListener != null) {
                    _finishListener.onRangeSeekBarChangeFinish(this, getSelectedMinValue(), getSelectedMaxValue());
                }
                return true;
        }
        return false;
    }
}
