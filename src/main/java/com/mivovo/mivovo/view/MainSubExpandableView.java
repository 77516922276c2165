/*
 * ExpandableView whose header holds two text views, a main heading and a grey sub heading, both
 * set together through setHeaderText. The base constructor calls initializeViews, so this override
 * runs during construction and appends both headings after the base layout has been inflated.
 */
package com.mivovo.mivovo.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mivovo.mivovo.R;
import com.mivovo.mivovo.SBApplicationContext;
import com.mivovo.mivovo.components.util.FontManager;

public class MainSubExpandableView extends ExpandableView {

    protected SBTextView _mainHeading;
    protected SBTextView _subHeading;

    public MainSubExpandableView(Context context) {

        super(context);
    }

    public MainSubExpandableView(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public MainSubExpandableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initializeViews(Context context) {
        // The base call must come first: it inflates the layout and assigns _headerLayout, which
        // the two addView calls need.
        super.initializeViews(context);

        _headerLayout.addView(buildMainHeading());
        _headerLayout.addView(buildSubHeading());
    }

    public void setHeaderText(String header, String subheading) {

        // Both fields are assigned by the build methods during construction, so this works as soon
        // as the view exists.
        _mainHeading.setText(header);
        _subHeading.setText(subheading);
    }

    protected SBTextView buildMainHeading() {

        // Book font plus the shared product_detail_text_size integer in sp; wrap_content width,
        // match_parent height and centered gravity keep the text vertically centered in the header
        // row.
        SBTextView tv = new SBTextView(getContext());
        tv.setGravity(Gravity.CENTER_VERTICAL);

        ((SBApplicationContext) getContext()).getFontManager();
        // getContext() must be an SBApplicationContext or the preceding cast throws
        // ClassCastException; the typeface itself comes from the static FontManager.get.
        Typeface tf = FontManager.get(FontManager.Font.BOOK_FONT.name());
        tv.setTypeface(tf);

        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.product_detail_text_size));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        lp.gravity = Gravity.CENTER_VERTICAL;
        tv.setLayoutParams(lp);

        _mainHeading = tv;

        return tv;
    }

    protected SBTextView buildSubHeading() {

        SBTextView tv = new SBTextView(getContext());

        tv.setGravity(Gravity.CENTER_VERTICAL);
        // Text color is set twice, and the later sb_product_expandable_subheading color is the one
        // in effect.
        tv.setTextColor(getResources().getColor(R.color.LightGrey));

        ((SBApplicationContext) getContext()).getFontManager();
        Typeface tf = FontManager.get(FontManager.Font.MEDIUM_FONT.name());
        tv.setTypeface(tf);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.product_detail_text_size));
        tv.setTextColor(getResources().getColor(R.color.sb_product_expandable_subheading));

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        lp.gravity = Gravity.CENTER_VERTICAL;
        tv.setLayoutParams(lp);

        _subHeading = tv;

        return tv;
    }
}
