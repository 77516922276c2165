/*
 * Builds one navigation drawer row from a layout holding an indent frame, an async icon and a
 * title, then shows a NavigationNode's title and optional icon in one of three visual styles. The
 * first row constructed computes text sizes and padding into static fields, and every later row
 * reuses them. setRowStyle restyles only when the style changes, then always re-checks the node:
 * if the node has an icon URL, the title padding is removed and the stored style is reset so the
 * next call restyles in full. applyAnimation slides the row in from the left.
 */
package com.mivovo.mivovo.navigation;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.mivovo.mivovo.R;
import com.mivovo.mivovo.SBApplicationContext;
import com.mivovo.mivovo.components.util.FontManager;
import com.mivovo.mivovo.util.MetricConversionUtil;
import com.mivovo.mivovo.view.AsyncImageView;
import com.mivovo.mivovo.view.SBTextView;

public class NavigationRow extends FrameLayout {
    public static final int ROW_STYLE_BREADCRUMB = 1;
    public static final int ROW_STYLE_SELECTED = 2;
    public static final int ROW_STYLE_CHILD = 3;
    /**
     * Zero means not yet computed: the constructor fills all three statics on first use, and
     * TEXT_SIZE_HEADER alone serves as the check.
     */
    private static int TEXT_SIZE_HEADER = 0;
    private static int TEXT_SIZE_PLAIN = 0;
    private static int TEXT_PAD = 0;

    private final AsyncImageView _icon;
    private final SBTextView _titleView;
    private final FrameLayout _frameLayout;
    /**
     * Starts at 0, which matches none of the style constants, so the first setRowStyle call always
     * applies its branch.
     */
    private int _style;
    private MetricConversionUtil _metrics;
    private NavigationNode _node = null;
    private SBApplicationContext _ctx;

    public NavigationRow(Context context) {
        super(context);
        FrameLayout.inflate(context, R.layout.drawer_list_item_parent, this);
        super.generateDefaultLayoutParams();
        // The context must be an SBApplicationContext, or this cast throws ClassCastException.
        _ctx = (SBApplicationContext) context;
        _metrics = new MetricConversionUtil(context);

        if (0 == TEXT_SIZE_HEADER) {
            Resources resources = getResources();
            // The header size goes through dpToPx because setRowStyle applies it with
            // COMPLEX_UNIT_PX.
            TEXT_SIZE_HEADER = _metrics.dpToPx(resources.getInteger(R.integer.navigation_row_header_text_size));
            TEXT_SIZE_PLAIN = resources.getInteger(R.integer.navigation_row_item_text_size);
            TEXT_PAD = _metrics.dpToPx(10);
        }

        _frameLayout = (FrameLayout) findViewById(R.id.row_indent);
        _icon = (AsyncImageView) findViewById(R.id.row_icon);
        _titleView = (SBTextView) findViewById(R.id.row_text);
        _titleView.setPadding(TEXT_PAD, 0, 0, 0);
        _titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        // Because _style is still 0, this call always runs the breadcrumb branch, so a new row
        // starts styled.
        setRowStyle(ROW_STYLE_BREADCRUMB);
    }

    /**
     * The node is kept so setRowStyle can check its icon later. A null icon URL sets the icon to
     * GONE with zero padding so it takes no space; otherwise it gets 5dp of padding on each side.
     * A null node throws.
     */
    public void setNavigationNode(NavigationNode node) {
        _node = node;
        _titleView.setText(node.getLiteralTitle());
        String iconUrl = node.getIconUrl();
        if (iconUrl != null) {
            _icon.setVisibility(VISIBLE);
            _icon.setUrl(iconUrl);
            _icon.setPadding(_metrics.dpToPx(5), 0, _metrics.dpToPx(5), 0);
        } else {
            _icon.setPadding(0, 0, 0, 0);
            _icon.setVisibility(GONE);
        }
        requestLayout();
    }

    public void setRowStyle(int style) {
        // An unchanged style skips all restyling, and a value matching no case only updates
        // _style.
        if (_style != style) {
            _style = style;

            switch (style) {
                case ROW_STYLE_SELECTED:
                    _titleView.setTextColor(getResources().getColor(R.color.black));
                    _titleView.setTypeface(_ctx.getFontManager().get(FontManager.Font.MEDIUM_FONT.name()));
                    _titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE_HEADER);
                    _titleView.setPadding(TEXT_PAD, 0, 0, 0);

                    _frameLayout.setBackgroundColor(getResources().getColor(R.color.sb_orange));
                    applyFlatBackground();
                    break;
                case ROW_STYLE_BREADCRUMB:
                    _titleView.setTextColor(getResources().getColor(R.color.sb_drawer_row_parent_category));
                    _titleView.setTypeface(_ctx.getFontManager().get(FontManager.Font.MEDIUM_FONT.name()));
                    _titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE_HEADER);
                    _titleView.setPadding(TEXT_PAD, 0, 0, 0);

                    _frameLayout.setBackgroundColor(getResources().getColor(R.color.LightGrey));
                    applyGradientBackground();
                    break;
                case ROW_STYLE_CHILD:
                    _titleView.setTextColor(getResources().getColor(R.color.black));
                    _titleView.setTypeface(_ctx.getFontManager().get(FontManager.Font.MEDIUM_FONT.name()));
                    _titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE_HEADER);
                    // Child rows get twice TEXT_PAD of left padding, so their titles sit further
                    // in than breadcrumb or selected rows.
                    _titleView.setPadding(TEXT_PAD * 2, 0, 0, 0);

                    _frameLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    applyFlatBackground();
                    break;
            }
            requestLayout();
        }

        // Runs on every call, even when the style did not change. Resetting _style to 0 means the
        // next call, even with the same style, runs its branch again; that restores the padding
        // before this block strips it again.
        if (_node != null && _node.getIconUrl() != null ) {
            _titleView.setPadding(0, 0, 0, 0);
            _style = 0;
        }
    }

    private void applyGradientBackground() {
        int[] colors = { getResources().getColor(R.color.sb_drawer_row_selected_top), getResources().getColor(R.color.sb_drawer_row_selected_bottom) };
        Drawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        // setBackground only exists from API 16 (Jelly Bean), so older devices use
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            super.setBackgroundDrawable(gradient);
        } else {
            super.setBackground(gradient);
        }
    }

    private void applyFlatBackground() {
        super.setBackgroundColor(getResources().getColor(R.color.sb_row_deselected));
    }

    public void applyAnimation() {
        Animation anim = AnimationUtils.loadAnimation(getContext(), android.R.anim.slide_in_left);
        startAnimation(anim);
    }
}
