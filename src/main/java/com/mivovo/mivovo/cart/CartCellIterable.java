/*
 * Walks the child views of a LinearLayout in index order and casts each one to CartCell, so every
 * child must be a CartCell. The child count is read on each hasNext call. Removal through the
 * iterator throws.
 */
package com.mivovo.mivovo.cart;

import android.widget.LinearLayout;

import java.util.Iterator;

public class CartCellIterable implements Iterable<CartCell> {

    private LinearLayout _listView;

    public CartCellIterable(LinearLayout listView) {
        _listView = listView;
    }

    @Override
    public Iterator<CartCell> iterator() {
        return new Iterator<CartCell>() {
            int i = 0;

            @Override
            public boolean hasNext() {
                return i < _listView.getChildCount();
            }

            @Override
            public CartCell next() {
                CartCell cartCell = (CartCell) _listView.getChildAt(i);
                i++;
                return cartCell;
            }

            @Override
            public void remove()
            {
                throw new RuntimeException("remove method is not implemented");
            }
        };
    }
}
