/*
 * Builds the "id=value" path segment for one facet from its selected options or its price bounds.
 * Selectable facets, whether single- or multi-select, are cast to MultiSelectFacet. Designers and
 * single-select facets list their selected option ids flat. Colors and sizes are split by
 * FacetOptionGrouper, and only groups with a selection are written, as "groupId:ids". Price facets
 * write their min and max ids with their current values, and any other id gives an empty string.
 */
package com.mivovo.mivovo.util;

import com.mivovo.mivovo.products.facets.FacetOption;
import com.mivovo.mivovo.products.facets.FancyFacet;
import com.mivovo.mivovo.products.facets.MultiSelectFacet;
import com.mivovo.mivovo.products.facets.PriceFacet;

import java.util.ArrayList;
import java.util.List;

public class FilterPathComponentBuilder {
	public static String buildPathComponentsForFacet(FancyFacet facet) {
		return (FacetIdentifier.isSelectableFacet(facet.facet_id)) ? buildMultiSelectFacetComponents((MultiSelectFacet) facet)
				: (FacetIdentifier.isPriceFacet(facet.facet_id)) ? buildPriceFacetComponents((PriceFacet) facet) : "";
	}

	public static String buildMultiSelectFacetComponents(MultiSelectFacet facet) {
		List<String> facetGroupPathComponents = new ArrayList<String>();

		// Designers are written flat even though they are multi-select, so their group ids never
		// appear in the path.
		if (FacetIdentifier.isDesignersFacet(facet.facet_id) || FacetIdentifier.isSingleSelectFacet(facet.facet_id)) {
			facetGroupPathComponents.add(buildFacetOptionsComponent(facet.options));
		} else {
			FacetOptionGrouper grouper = new FacetOptionGrouper(facet.options, facet.facet_id);

			for (List<FacetOption> facetOptionGroup : grouper.getGroupedFacetOptions()) {
				if (groupHasSelection(facetOptionGroup)) {
					facetGroupPathComponents.add(buildFacetGroupPathComponent(facetOptionGroup));
				}
			}
		}

		return String.format("%s=%s", facet.facet_id, SBUtil.joinStringList(facetGroupPathComponents, "~"));
	}

	private static String buildFacetGroupPathComponent(List<FacetOption> facetOptionGroup) {
		// Each group from the grouper gets an option as soon as it is created, so index 0 always
		// exists and carries the group's shared id.
		String groupId = facetOptionGroup.get(0).groupId;
		String facetOptionsComponent = buildFacetOptionsComponent(facetOptionGroup);

		return String.format("%s:%s", groupId, facetOptionsComponent);
	}

	private static String buildFacetOptionsComponent(List<FacetOption> options) {
		List<String> facetOptionIds = new ArrayList<String>();
		
		for (FacetOption facetOption : options) {
			if (facetOption.selected) {
				facetOptionIds.add(facetOption.facet_option_id);
			}
		}

		return SBUtil.joinStringList(facetOptionIds, ",");
	}

	public static boolean groupHasSelection(List<FacetOption> facetOptionGroup) {
		for (FacetOption facetOption : facetOptionGroup) {
			if (facetOption.selected) {
				return true;
			}
		}

		return false;
	}

	public static String buildPriceFacetComponents(PriceFacet facet) {
		List<String> pathComponents = new ArrayList<String>();

		pathComponents.add(buildPathComponentWithKey(facet.getMinId(), facet.getLowerValue()));
		pathComponents.add(buildPathComponentWithKey(facet.getMaxId(), facet.getUpperValue()));

		return String.format("%s=%s", facet.facet_id, SBUtil.joinStringList(pathComponents, "~"));
	}

	private static String buildPathComponentWithKey(String key, int value) {
		// For key "min" and value 10 this yields "min:10".
		return String.format("%s:%d", key, value);
	}
}
