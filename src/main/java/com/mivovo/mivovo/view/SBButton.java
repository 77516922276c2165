/*
 * Button that takes a bold typeface from the app font manager when its context leads to an
 * SBApplicationContext, and otherwise keeps the default typeface.
 */
package com.mivovo.mivovo.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.mivovo.mivovo.SBApplicationContext;
import com.mivovo.mivovo.util.SBUtil;

public class SBButton extends Button{

    public SBButton(Context context) {
        super(context);
        initializeView(context, null);
    }

    public SBButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeView(context, attrs);
    }

    public SBButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeView(context, attrs);
    }
    
    private void initializeView(Context context, AttributeSet attrs) {
        // When scanForActivity returns null, no font is applied.
        SBApplicationContext ctx = SBUtil.scanForActivity(context);
        if (ctx != null) {
            // Passes null instead of the layout attributes, so the font depends only on the font
            // manager's handling of the bold style.
            Typeface tf = ctx.getFontManager().initializeFont(null, Typeface.BOLD);
            this.setTypeface(tf);
        }
    }
}
