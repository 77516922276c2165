/*
 * RadioButton whose typeface comes from the app font manager, reading its layout attributes with
 * normal style as the fallback, when its context leads to an SBApplicationContext.
 */
package com.mivovo.mivovo.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.mivovo.mivovo.SBApplicationContext;
import com.mivovo.mivovo.util.SBUtil;

public class SBRadioButton extends RadioButton{

    public SBRadioButton(Context context) {
        super(context);
        initializeView(context, null);
    }

    public SBRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeView(context, attrs);
    }

    public SBRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeView(context, attrs);
    }
    
    private void initializeView(Context context, AttributeSet attrs) {
        SBApplicationContext ctx = SBUtil.scanForActivity(context);
        // If no SBApplicationContext is found from the context, the radio button keeps its default
        // typeface.
        if (ctx != null) {
            // The layout attributes are passed on so XML font settings can be applied; the
            // single-argument constructor passes null, leaving only the normal style.
            Typeface tf = ctx.getFontManager().initializeFont(attrs, Typeface.NORMAL);
            this.setTypeface(tf);
        }
    }
}
