/*
 * Sizes items in a horizontal list as fractions of the container width, choosing the fraction set
 * by device type: FOUR_AND_A_HALF on tablets, THREE_AND_A_HALF otherwise.
 */
package com.mivovo.mivovo.details;

import com.mivovo.mivovo.SBApplicationContext;

public class ItemListSpacing {

    static final float PADDING = 0.04f;
    final int width;
    final int horizontalPadding;

    public enum Type {
        THREE_AND_A_HALF(PADDING, 0.25142857f),
        FOUR_AND_A_HALF(PADDING, 21.0f / 112.5f);

        final float paddingPercent;
        final float widthPercent;

        Type(final float paddingPercent, final float widthPercent) {
            this.paddingPercent = paddingPercent;
            this.widthPercent = widthPercent;
        }
    }

    ItemListSpacing(int width, int horizontalPadding) {
        this.width = width;
        this.horizontalPadding = horizontalPadding;
    }

    public static ItemListSpacing getItemSpacing(final SBApplicationContext ctx, final int containerWidth) {
        return getItemSpacing(getSpacingType(ctx), containerWidth);
    }

    public static Type getSpacingType(final SBApplicationContext ctx) {
        return ctx.isTablet() ? Type.FOUR_AND_A_HALF : Type.THREE_AND_A_HALF;
    }

    public static ItemListSpacing getItemSpacing(Type type, int containerWidth) {
        // For a 1000-pixel container with THREE_AND_A_HALF, padding is round(40) = 40 and width is
        // round(251.43) = 251; with FOUR_AND_A_HALF, the width is round(186.67) = 187.
        final int itemPadding = Math.round(containerWidth * type.paddingPercent);
        final int itemWidth = Math.round(containerWidth * type.widthPercent);

        // The constructor takes the width first, then the padding.
        return new ItemListSpacing(itemWidth, itemPadding);
    }


}
