/*
 * Turns raw facet data into the matching facet type by its trimmed id. Single-select and
 * multi-select ids get a facet whose options are built from the data and stored in the given
 * repository. "price" gets a PriceFacet with no stored options, and any other id yields null.
 */
package com.mivovo.mivovo.util;

import com.mivovo.mivovo.components.models.Facet;
import com.mivovo.mivovo.products.facets.FacetOption;
import com.mivovo.mivovo.products.facets.FacetOptionRepository;
import com.mivovo.mivovo.products.facets.FancyFacet;
import com.mivovo.mivovo.products.facets.MultiSelectFacet;
import com.mivovo.mivovo.products.facets.PriceFacet;
import com.mivovo.mivovo.products.facets.SingleSelectFacet;

import java.io.Serializable;
import java.util.List;

public class FacetFactory implements Serializable {

	private static final long serialVersionUID = 1L;

	public static FancyFacet buildFacetWithData(Facet facetData, FacetOptionRepository facetOptionsRepository) {
		String facetId = facetData.id.trim();

		// Checks run in order: single-select, then multi-select, then price. For example, " colors
		// " is trimmed to "colors" and becomes a MultiSelectFacet.
		return (FacetIdentifier.isSingleSelectFacet(facetId)) ? FacetFactory.buildSingleSelectFacet(facetData,
				facetOptionsRepository) : (FacetIdentifier.isMultiSelectFacet(facetId)) ? FacetFactory
				.buildMultiSelectFacet(facetData, facetOptionsRepository) : (FacetIdentifier.isPriceFacet(facetId)) ? new PriceFacet(
				facetData) : null;
	}

	public static MultiSelectFacet buildMultiSelectFacet(Facet facetData, FacetOptionRepository facetOptionsRepository) {
		return new MultiSelectFacet(facetData, buildAndStoreFacetOptions(facetData, facetOptionsRepository));
	}

	/**
	 * The return type is MultiSelectFacet because SingleSelectFacet is assignable to it.
	 */
	public static MultiSelectFacet buildSingleSelectFacet(Facet facetData, FacetOptionRepository facetOptionsRepository) {
		return new SingleSelectFacet(facetData, buildAndStoreFacetOptions(facetData, facetOptionsRepository));
	}

	public static List<FacetOption> buildAndStoreFacetOptions(Facet facetData,
			FacetOptionRepository facetOptionsRepository) {
		List<FacetOption> facetOptions = FacetOptionRepository.buildOptionsForFacetData(facetData);
		// Storage uses the untrimmed id, unlike the trimmed id used to choose the type.
		facetOptionsRepository.storeOptions(facetOptions, facetData.id);

		return facetOptions;
	}
}
