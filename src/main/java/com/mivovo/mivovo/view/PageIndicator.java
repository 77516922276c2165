/*
 * Draws a row of dots, one per page, with the selected page's dot drawn larger. setPageCount and
 * setSelectedPage store their value and invalidate to trigger a redraw.
 */
package com.mivovo.mivovo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mivovo.mivovo.R;

public class PageIndicator extends View {

    private Paint _indicatorStyle;
    /**
     * Sizes are in dp and are multiplied by the display density in onDraw: radius 2, selected
     * radius 5, spacing 15.
     */
    private int _pageCount = 4;
    private float _circleRadius = 2;
    private float _selectedCircleRadius = _circleRadius * 2.5f;
    private float _indicatorSpacing = _selectedCircleRadius * 3;

    private int _selectedPage = 0;

    public PageIndicator(Context context, AttributeSet attrs) {

        super(context, attrs);
        initialize();
    }

    public PageIndicator(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        initialize();
    }

    public PageIndicator(Context context) {

        super(context);
        initialize();
    }

    private void initialize() {

        // Create indicator paints
        _indicatorStyle = new Paint();
        _indicatorStyle.setStyle(Paint.Style.FILL);
        _indicatorStyle.setColor(getResources().getColor(R.color.sb_product_indicator));
        _indicatorStyle.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        float mid = canvas.getWidth() * 0.5f;
        float density = getResources().getDisplayMetrics().density;
        float circleRad = _circleRadius * density;
        float selectedCircleRad = _selectedCircleRadius * density;
        float indicatorSpacing = _indicatorSpacing * density;
        float calcWidth = indicatorSpacing * _pageCount;

        for(int i = 0; i < _pageCount; i++) {

            // Example at density 2 with 4 pages on a 400 px canvas: spacing is 30, row width 120
            // and mid 200, so the dot centers sit at x = 150, 180, 210 and 240, all centered
            // vertically.
            float px = mid - (calcWidth * 0.5f) + selectedCircleRad + (i * indicatorSpacing);
            float py = getHeight() * 0.5f;

            // An index outside 0 to pageCount - 1 leaves every dot at the small radius.
            canvas.drawCircle(px, py, i == _selectedPage ? selectedCircleRad : circleRad , _indicatorStyle);
        }
    }

    public void setPageCount(int count) {

        _pageCount = count;
        invalidate();
    }

    public void setSelectedPage(int index) {

        _selectedPage = index;

        invalidate();
    }
}
