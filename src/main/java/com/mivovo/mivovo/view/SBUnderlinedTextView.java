package com.mivovo.mivovo.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;

import com.mivovo.mivovo.SBApplicationContext;
import com.mivovo.mivovo.components.util.FontManager;
import com.mivovo.mivovo.util.SBUtil;

/**
 * Bold, underlined text view. The super constructor already applies SBTextView's typeface; this
 * class then replaces it with bold.
 */
public class SBUnderlinedTextView extends SBTextView {

	private boolean _modifyingText = false;

	public SBUnderlinedTextView(Context context) {
		super(context);
		// Runs after super, so the bold typeface overrides the one SBTextView set.
		initializeView(context, null);
		underlineText();
	}
	
	public SBUnderlinedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeView(context, attrs);
		underlineText();
	}
	
	public SBUnderlinedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initializeView(context, attrs);
		underlineText();
	}
	
	/**
	 * Underlines only the text present now. Text set later with plain setText has no underline, so
	 * call this again after changing the text.
	 */
	public void underlineText() {
		// Initialize string associated with the this component
        SpannableString content = new SpannableString(getText());
        // Span the string with the underline
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        // Change the text
        setText(content);
	}

	// Applies the bold typeface from the application's font manager
    private void initializeView(Context context, AttributeSet attrs) {
        // Scan the context parameter to find the correct context in order to access the application
        SBApplicationContext applicationContext = SBUtil.scanForActivity(context);
        // With no SBApplicationContext, the typeface from SBTextView is kept.
        if(applicationContext != null){
            FontManager fm = applicationContext.getFontManager();
            Typeface tf = fm.initializeFont(attrs, Typeface.BOLD);
            this.setTypeface(tf);
        }
    }
}
