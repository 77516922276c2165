package com.mivovo.mivovo.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mivovo.mivovo.SBApplicationContext;
import com.mivovo.mivovo.components.util.FontManager;
import com.mivovo.mivovo.util.SBUtil;

/**
 * The base class for TextViews in this project.
 *
 * This TextView provides a central location for typeface checking to
 * take place.
 */
public class SBTextView extends TextView {

    /**
     * Style passed to the font manager; only the int constructor changes it from NORMAL.
     */
    private int _style = Typeface.NORMAL;

    public SBTextView(Context context) {
        super(context);
        initializeView(context, null);
    }

    public SBTextView(Context context, int overrideStyle) {
        super(context);
        // Must be set before initializeView, which reads it.
        _style = overrideStyle;
        initializeView(context, null);
    }

    public SBTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeView(context, attrs);
    }

    public SBTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeView(context, attrs);
    }

    private void initializeView(Context context, AttributeSet attrs) {
        // Skipped in the layout editor, where no app context is available to find fonts.
        if(!isInEditMode()){
            // Scan the context parameter to find the correct context in order to access the application
            SBApplicationContext applicationContext = SBUtil.scanForActivity(context);
            // If no SBApplicationContext is found, the default typeface stays.
            if(applicationContext != null){
                FontManager fm = applicationContext.getFontManager();
                Typeface tf = fm.initializeFont(attrs, _style);
                this.setTypeface(tf);
            }
        }
    }
}
