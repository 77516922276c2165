/*
 * Splits a facet's options into lists. A single-select id gives one list holding a copy of every
 * option. A multi-select id gives runs of consecutive options that share a groupId. Any other id
 * leaves the result null.
 */
package com.mivovo.mivovo.util;

import com.mivovo.mivovo.products.facets.FacetOption;

import java.util.ArrayList;
import java.util.List;

public class FacetOptionGrouper {
	private List<List<FacetOption>> _groupedFacetOptions;

	public FacetOptionGrouper(List<FacetOption> facetOptions, String facetId) {
		if (FacetIdentifier.isSingleSelectFacet(facetId)) {
			buildSingleSelectFacetOptions(facetOptions);
		} else if (FacetIdentifier.isMultiSelectFacet(facetId)) {
			buildMultiSelectFacetOptions(facetOptions);
		}
	}

	private void buildSingleSelectFacetOptions(List<FacetOption> facetOptions) {
		ArrayList<FacetOption> options = new ArrayList<FacetOption>();
		options.addAll(facetOptions);

		_groupedFacetOptions = new ArrayList<List<FacetOption>>();
		_groupedFacetOptions.add(options);
	}

	private void buildMultiSelectFacetOptions(List<FacetOption> facetOptions) {
		String currentGroupId = "";
		List<FacetOption> currentGroupOptions = null;
		List<List<FacetOption>> groupedFacetOptions = new ArrayList<List<FacetOption>>();

		for (FacetOption option : facetOptions) {
			// The null check opens the first group whatever its groupId; after that, each change
			// of groupId opens a new group. So options in groups A, A, B, A become [A, A], [B],
			// [A].
			if (currentGroupOptions == null || !currentGroupId.equals(option.groupId)) {
				currentGroupOptions = new ArrayList<FacetOption>();
				groupedFacetOptions.add(currentGroupOptions);
				currentGroupId = option.groupId;
			}
			currentGroupOptions.add(option);
		}

		_groupedFacetOptions = groupedFacetOptions;
	}

	public List<List<FacetOption>> getGroupedFacetOptions() {
		return _groupedFacetOptions;
	}
}
