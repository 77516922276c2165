/*
 * Shows a range picker with price labels floating above its two thumbs, stacked as a 20dp label
 * strip over a RangeSeekBar. Each change the bar reports goes to onRangeSeekBarValuesChanged. That
 * method snaps the ends outward to multiples of 50 and writes them as dollar labels centred over
 * the thumbs. It swaps in one combined label when the two would overlap and clamps labels to this
 * view's width. It then forwards the snapped values to the outside listener.
 */
package com.mivovo.mivovo.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mivovo.mivovo.util.MetricConversionUtil;
import com.thirdparty.RangeSeekBar;
import com.thirdparty.RangeSeekBar.OnRangeSeekBarChangeFinish;
import com.thirdparty.RangeSeekBar.OnRangeSeekBarChangeListener;

public class SBRangeSeek extends LinearLayout implements OnRangeSeekBarChangeListener<Integer>  {

    /**
     * Holds all three labels in a FrameLayout so each can be placed freely with setX rather than
     * by layout order.
     */
    private FrameLayout _textContainer;
    private SBTextView _lowText, _highText, _combinedText;
    private RangeSeekBar<Integer> _rangeSeekBar;
    /**
     * Outside listener. It receives the snapped values, not the bar's raw ones, and may be null.
     */
    private OnRangeSeekBarChangeListener<Integer> _listener;

    public SBRangeSeek(final Context context) {
        super(context);
        initializeViews(context);
    }

    public SBRangeSeek(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public SBRangeSeek(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initializeViews(context);
    }

    private void initializeViews(final Context context) {
        setOrientation(LinearLayout.VERTICAL);

        _textContainer = new FrameLayout(context);
        _textContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (new MetricConversionUtil(context)).dpToPx(20)));
        _lowText = buildTextView(context);
        _highText = buildTextView(context);
        _combinedText = buildTextView(context);

        _textContainer.addView(_lowText);
        _textContainer.addView(_highText);
        _textContainer.addView(_combinedText);

        // The bar starts over 0 to 100 and reports each change to this view.
        _rangeSeekBar = new RangeSeekBar<Integer>(0, 100, context);
        _rangeSeekBar.setNotifyWhileDragging(true);
        _rangeSeekBar.setOnRangeSeekBarChangeListener(this);

        this.addView(_textContainer);
        this.addView(_rangeSeekBar);

    }

    private SBTextView buildTextView(final Context context){
        SBTextView tv = new SBTextView(context);
        tv.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        tv.setTextColor(Color.BLACK);
        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return tv;
    }

    public void setMinMax(final int min, final int max){
        _rangeSeekBar.setValues(min, max);
    }

    public void reset(){
        _rangeSeekBar.reset();
    }

    public void setOnRangeChangeListener(OnRangeSeekBarChangeListener<Integer> listener){
        this._listener = listener;
    }

    public void setOnRangeChangeFinish(OnRangeSeekBarChangeFinish<Integer> listener){
        // This callback is handed straight to the bar, so it bypasses the snapping done in
        // onRangeSeekBarValuesChanged.
        _rangeSeekBar.setOnRangeSeekBarChangeFinish(listener);
    }

    private int roundToNearestStepValue(final int value){
        return (int)Math.floor((float)value / 50f + 0.5f) * 50;
    }

    private int floorToNearestStepValue(final int value){
        // Rounds down to a multiple of 50, e.g. 73 / 50 = 1.46, floor 1, giving 50. It is used for
        // the low end so the shown range only widens.
        return (int)Math.floor((double)value / 50) * 50;
    }

    private int ceilingToNearestStepValue(final int value){
        // Rounds up to a multiple of 50, e.g. 73 gives ceil(1.46) = 2, so 100. It is used for the
        // high end.
        return (int)Math.ceil((double)value / 50) * 50;
    }

    @Override
    public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
        int low = floorToNearestStepValue(minValue);
        int high = ceilingToNearestStepValue(maxValue);

        _lowText.setText("$" + Integer.toString(low));
        _highText.setText("$" + Integer.toString(high));
        //Initial measuring pass because layout values may have changed
        _lowText.measure(0, 0);
        _highText.measure(0,0);
        // A measure spec of 0 is UNSPECIFIED, so the measured width is the text's natural width.
        // Subtracting half of it centres each label on its thumb, e.g. a thumb at 200 with width
        // 60 gives x 170.
        _lowText.setX(bar.getMinThumbXPosition() - (_lowText.getMeasuredWidth() * 0.5f));
        _highText.setX(bar.getMaxThumbXPosition() - (_highText.getMeasuredWidth() * 0.5f));
        // Overlap is judged after the new x positions are set. When the labels touch, one "low -
        // high" label is centred on the thumbs' midpoint, e.g. thumbs at 100 and 140 with width 80
        // give x 80.
        if(overlap()){
            _lowText.setVisibility(View.INVISIBLE);
            _highText.setVisibility(View.INVISIBLE);
            _combinedText.setVisibility(View.VISIBLE);
            _combinedText.setText(_lowText.getText() + " - " + _highText.getText());
            _combinedText.measure(0, 0);
            float mid = (bar.getMaxThumbXPosition() + bar.getMinThumbXPosition()) * 0.5f;
            _combinedText.setX(mid - (_combinedText.getMeasuredWidth() * 0.5f));
            fitInsideBounds(_combinedText);
        } else {
            _lowText.setVisibility(View.VISIBLE);
            _highText.setVisibility(View.VISIBLE);
            _combinedText.setVisibility(View.INVISIBLE);
            fitInsideBounds(_lowText);
            fitInsideBounds(_highText);
        }
        if(_listener != null){
            _listener.onRangeSeekBarValuesChanged(bar, low, high);
        }
    }

    private boolean overlap(){
        Rect r1 = new Rect();
        Rect r2 = new Rect();
        _lowText.getHitRect(r1);
        _highText.getHitRect(r2);
        return Rect.intersects(r1, r2);
    }

    /**
     * Clamps a label to this view's width using its measured width, e.g. x -10 moves to 0. If the
     * label is wider than the view, the right-edge check runs last and wins, leaving the left edge
     * negative.
     */
    private void fitInsideBounds(final SBTextView tv){
        float width = tv.getMeasuredWidth();
        float tvMinX = tv.getX();
        float tvMaxX = tv.getX() + width;
        float parentMinX = 0;
        float parentMaxX = this.getWidth();

        if(tvMinX < parentMinX) tv.setX(parentMinX);
        if(tvMaxX > parentMaxX) tv.setX(parentMaxX - width);
    }
}
