/*
 * Handles a tap on a facet in the refine drawer's primary list: it opens that facet's detail,
 * marks only that row highlighted and redraws the list.
 */
package com.mivovo.mivovo.products;

import android.view.View;
import android.widget.AdapterView;

import com.mivovo.mivovo.products.facets.FancyFacet;

class RefineItemClickListener implements AdapterView.OnItemClickListener {

    RefineItemClickListener(RefineFragment refineFragment) {
        this.refineFragment = refineFragment;
    }

    final RefineFragment refineFragment;


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Get the clicked facet
        FancyFacet fancyFacet = (FancyFacet)parent.getItemAtPosition(position);
        // Any facet that is not selectable is treated as the price facet.
        if (fancyFacet.isSelectable()) {
            refineFragment.initSelectableFacet(fancyFacet);
        }
        else {
            refineFragment.initPriceFacet(fancyFacet);
        }
        // mark it selected
        for (int i = 0; i < refineFragment._facetRepository.getFacets().size(); ++i) {
            // Exactly one facet, the one at the tapped position, ends highlighted, which relies on
            // list positions matching repository order.
            refineFragment._facetRepository.getFacets().get(i).highlighted = (i == position);
        }

        // notify the list view
        refineFragment._primaryListAdapter.notifyDataSetChanged();
    }
}
