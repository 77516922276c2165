/*
 * Draws each facet of the refine drawer's primary list as a RefinePrimaryRow with the facet's
 * name, a check when it holds a selection, and highlighting when it is the facet currently opened.
 */
package com.mivovo.mivovo.products;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.mivovo.mivovo.products.facets.FancyFacet;
import com.mivovo.mivovo.view.RefinePrimaryRow;

import java.util.List;

class RefinePrimaryAdapter extends ArrayAdapter<FancyFacet> {

    RefinePrimaryAdapter(RefineFragment refineFragment, Context context, int resource, List objects) {
        super(context, resource, objects);
        this.refineFragment = refineFragment;
    }

    final RefineFragment refineFragment;

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        RefinePrimaryRow view = (RefinePrimaryRow)convertView;
        if (view == null) {
            view = new RefinePrimaryRow(refineFragment.getActivity());
            // Non-focusable rows leave focus with the ListView, so taps still reach its item click
            // listener.
            view.setFocusable(false);
            view.setFocusableInTouchMode(false);
        }

        FancyFacet fancyFacet = getItem(position);

        view.setTitle(fancyFacet.name);
        // selected drives the checkmark while highlighted drives the row highlight; they are
        // independent.
        view.setChecked(fancyFacet.selected);
        view.setSelected(fancyFacet.highlighted);

        return view;
    }

}
