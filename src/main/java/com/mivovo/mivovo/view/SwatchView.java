/*
 * Shows one colour swatch cell, inflated from a layout, whose image is set from a URL and which
 * has a sale label and a sold-out image over it. setState stores one of four states and derives
 * the overlays, border and clickability from it. getState returns the stored state, which is
 * DEFAULT until setState is first called.
 */
package com.mivovo.mivovo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mivovo.mivovo.R;

public class SwatchView extends FrameLayout {

    public enum SwatchViewState{
        DEFAULT,
        SALE,
        SALE_SOLDOUT,
        SOLDOUT
    }

    private SwatchViewState _state;
    private AsyncImageView _imageView;
    private SBTextView _saleLabel;
    private ImageView _soldOutImage;

    public SwatchView(Context context) {
        super(context);
        _state = SwatchViewState.DEFAULT;
        initializeView(context);
    }

    public SwatchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _state = SwatchViewState.DEFAULT;
        initializeView(context);
    }

    public SwatchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        _state = SwatchViewState.DEFAULT;
        initializeView(context);
    }

    private void initializeView(Context context){
        this.inflate(context, R.layout.layout_color_swatch, this);
        _imageView    = (AsyncImageView) findViewById(R.id.product_swatch_imageview);
        _soldOutImage = (ImageView) findViewById(R.id.product_swatch_soldout_imageview);
        _saleLabel    = (SBTextView) findViewById(R.id.product_swatch_textview);
    }

    public void setSwatchUrl(String swatchUrl){
        _imageView.setUrl(swatchUrl);
    }

    /**
     * Only SALE and DEFAULT are clickable and show the selected border; both sold-out states
     * ignore selected and clear the background. The sale label shows in SALE and SALE_SOLDOUT, and
     * the sold-out image shows in SOLDOUT and SALE_SOLDOUT.
     */
    public void setState(SwatchViewState state, boolean selected){
        _state = state;

        switch (_state){
            case SALE:
                // Resource 0 clears the background, so an unselected swatch has no border.
                this.setBackgroundResource(selected ? R.drawable.selected_swatch_border : 0);
                _saleLabel.setVisibility(View.VISIBLE);
                _soldOutImage.setVisibility(View.GONE);
                this.setClickable(true);
                break;
            case SOLDOUT:
                this.setBackgroundResource(0);
                _saleLabel.setVisibility(View.GONE);
                _soldOutImage.setVisibility(View.VISIBLE);
                this.setClickable(false);
                break;
            case SALE_SOLDOUT:
                this.setBackgroundResource(0);
                _saleLabel.setVisibility(View.VISIBLE);
                _soldOutImage.setVisibility(View.VISIBLE);
                this.setClickable(false);
                break;
            // Reached only by DEFAULT, since the other three states have their own cases.
            default:
                this.setBackgroundResource(selected ? R.drawable.selected_swatch_border : 0);
                _saleLabel.setVisibility(View.GONE);
                _soldOutImage.setVisibility(View.GONE);
                this.setClickable(true);
                break;
        }
    }

    public SwatchViewState getState(){
        return _state;
    }
}
