/*
 * A list row inflated from cell_refine_primary with an indent strip, a title and a checkmark.
 * setChecked shows or removes the checkmark. setSelected switches between a top-to-bottom gradient
 * background with an orange indent strip and a flat background with a transparent strip.
 */
package com.mivovo.mivovo.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mivovo.mivovo.R;

public class RefinePrimaryRow extends FrameLayout {
    private FrameLayout _indentView;
    private SBTextView _titleView;
    private ImageView _checkmark;

    public RefinePrimaryRow(Context context) {
        super(context);
        inflate(context, R.layout.cell_refine_primary, this);

        _indentView = (FrameLayout) findViewById(R.id.row_indent);
        _titleView = (SBTextView) findViewById(R.id.refine_primary_cell_title);
        _checkmark = (ImageView) findViewById(R.id.refine_primary_cell_check);

        // In a FrameLayout later children draw on top, so moving the indent strip to the front
        // keeps it visible over the other inflated content.
        _indentView.bringToFront();

        generateDefaultLayoutParams();
    }

    public void setChecked(boolean checked) {
        // GONE rather than INVISIBLE, so the checkmark takes no space when unchecked.
        _checkmark.setVisibility(checked ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSelected(boolean selected)
    {
        if (selected) {
            setBackgroundGradient();
            _indentView.setBackgroundColor(getContext().getResources().getColor(R.color.sb_orange));
        } else {
            setBackgroundFlat();
            _indentView.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setBackgroundGradient() {
        int topColor = getResources().getColor(R.color.sb_drawer_row_selected_top);
        int bottomColor = getResources().getColor(R.color.sb_drawer_row_selected_bottom);

        // setBackground exists only from API 16, so older devices use the deprecated
        // setBackgroundDrawable. Both branches build the same gradient, and the TargetApi
        // annotation covers the newer call for lint.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
            GradientDrawable dr =  new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {topColor,bottomColor});
            setBackgroundDrawable(dr);
        } else{
            GradientDrawable dr =  new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {topColor,bottomColor});
            setBackground(dr);
        }
    }

    private void setBackgroundFlat() {
        int backgroundColor = getResources().getColor(R.color.sb_refine_primary_listview_background);
        setBackgroundColor(backgroundColor);
    }

    public void setTitle(String title) {
        _titleView.setText(title);
    }
}
