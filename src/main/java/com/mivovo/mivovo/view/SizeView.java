/*
 * Shows one product size cell, inflated from a layout, with the size name and a sold-out image,
 * and restyles it by state. setState records the state and sets image visibility, text colour,
 * clickability and background together. getState reports the recorded state.
 */
package com.mivovo.mivovo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mivovo.mivovo.R;
import com.mivovo.mivovo.SBApplicationContext;
import com.mivovo.mivovo.components.util.FontManager;

public class SizeView extends FrameLayout {

    public enum SizeViewState{
        DEFAULT,
        SOLDOUT;
    }

    /**
     * Set to DEFAULT in every constructor, so getState returns DEFAULT until setState is called.
     */
    private SizeViewState _state;

    private SBTextView        _sizeName;
    private ImageView         _soldOutImageView;

    public SizeView(Context context) {
        super(context);
        _state = SizeViewState.DEFAULT;
        initializeViews(context);
    }

    public SizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _state = SizeViewState.DEFAULT;
        initializeViews(context);
    }

    public SizeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        _state = SizeViewState.DEFAULT;
        initializeViews(context);
    }

    private void initializeViews(Context context) {
        inflate(context, R.layout.layout_size_cell, this);

        _sizeName         = (SBTextView) findViewById(R.id.product_size_textview);
        _soldOutImageView = (ImageView) findViewById(R.id.product_size_soldout_imageview);
        // The size name uses the font manager's MEDIUM_FONT typeface, looked up by the enum
        // constant's name.
        _sizeName.setTypeface(((SBApplicationContext)context).getFontManager().get(FontManager.Font.MEDIUM_FONT.name()));
    }

    public void setState(SizeViewState state, boolean highlighted){
        _state = state;
        switch (state){
            // A sold-out cell ignores highlighted and gets grey text, no background and no clicks.
            case SOLDOUT:
                _soldOutImageView.setVisibility(View.VISIBLE);
                _sizeName.setTextColor(getResources().getColor(R.color.LightGrey));
                setClickable(false);
                setBackgroundResource(0);
                break;
            // Any other state, here only DEFAULT, is clickable. When highlighted it uses white
            // text on the selected background, otherwise black text on the plain one.
            default:
                _soldOutImageView.setVisibility(View.GONE);
                _sizeName.setTextColor(getResources().getColor(highlighted ? R.color.white : R.color.black));
                setClickable(true);
                setBackgroundResource(highlighted ? R.drawable.background_product_size_selected : R.drawable.background_product_size);
                break;
        }
    }

    public void setSizeName(String size){
        _sizeName.setText(size);
    }

    public SizeViewState getState(){
        return _state;
    }
}
