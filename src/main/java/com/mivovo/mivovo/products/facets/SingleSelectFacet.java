/*
 * Restricts a facet to one selected option at a time and summarises it by that option's name, or
 * by a default label when nothing is selected.
 */
package com.mivovo.mivovo.products.facets;

import android.content.Context;

import com.mivovo.mivovo.R;
import com.mivovo.mivovo.components.models.Facet;
import com.mivovo.mivovo.util.FacetIdentifier;

import java.util.List;

/**
 * The type Single select facet.
 */
public class SingleSelectFacet extends MultiSelectFacet {
	/**
	 * Instantiates a new Single select facet.
	 *
	 * @param facetJson the facet json
	 * @param options   the options
	 */
	public SingleSelectFacet(Facet facetJson, List<FacetOption>options){
		super(facetJson, options);
	}

	@Override
	public void selectOption(FacetOption option) {
		// Clearing every option first keeps at most one selected after the parent marks the new
		// one.
		for (FacetOption op : options) {
			op.selected = false;
		}
		super.selectOption(option);
	}

	@Override
	public String getSelectionSummary(Context context) {
		String summary = selectedOptionName(context);
		return (summary!=null) ? summary : defaultSummary(context);
	}

	private String selectedOptionName(Context context) {
		for (FacetOption option : options) {
			if (option.selected) {
				return (option.name);
			}
		}
		return (null);
	}

	private String defaultSummary(Context context) {
		// For a sort facet the first option's name is the default, so options must not be empty
		// there.
		return FacetIdentifier.isSortFacet(facet_id) ? options.get(0).name : context.getString(R.string.refine_all_mask, name);
	}
}
