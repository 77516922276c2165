package com.mivovo.mivovo.products.facets;

import com.mivovo.mivovo.components.models.Facet;
import com.mivovo.mivovo.util.FacetFactory;
import com.mivovo.mivovo.util.FacetIdentifier;
import com.mivovo.mivovo.util.FilterPathBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The type Facet repository.
 */
public class FacetRepository {
	private int _resultCount;
	private List<FancyFacet> _facets;
	private HashMap<String, FancyFacet> _facetMap;
	private FacetOptionRepository _optionsRepository;

	/**
	 * Instantiates a new Facet repository.
	 */
	public FacetRepository() {
		super();
		_facets = new ArrayList<FancyFacet>();
		_facetMap = new HashMap<String, FancyFacet>();
		_optionsRepository = new FacetOptionRepository();
	}

	/**
	 * Store facets with data.
	 *
	 * @param facetArray  the facet array
	 * @param resultCount the result count
	 */
	public void storeFacetsWithData(List<Facet>facetArray, int resultCount) {
		_resultCount = resultCount;

		// An empty array keeps the previous facets, but the result count is still replaced.
		if (facetArray.size()>0) {
			_facets = buildFacets(facetArray);
		}
	}

	private List<FancyFacet> buildFacets(List<Facet> facetsData) {
		List<FancyFacet> facets = new ArrayList<FancyFacet>();

		for (Facet facet : facetsData) {
			// Facets with unknown ids are dropped from the list.
			if (FacetIdentifier.isKnownFacet(facet.id)) {
				FancyFacet fancyFacet = updateOrCreateFacetWithData(facet);

				facets.add(fancyFacet);
			}
		}
		return facets;
	}

	private FancyFacet updateOrCreateFacetWithData(Facet facetData) {
		String facetId = facetData.id;
		// Facets are cached by id across calls, so the same objects and their selection state
		// carry over into each new result.
		FancyFacet facet = _facetMap.get(facetId);

		if (facet==null) {
			facet = FacetFactory.buildFacetWithData(facetData, _optionsRepository);
			_facetMap.put(facetId, facet);
		}

		// Counts are refreshed on every call, for cached facets as well as new ones.
		_optionsRepository.updateFacetOptionsFromFacetData(facetData);
		return facet;
	}

	/**
	 * Clear selections.
	 */
	public void clearSelections() {
		for (FancyFacet facet : _facets) {
			facet.clearSelections();
		}
	}

	/**
	 * Has selection boolean.
	 *
	 * @return the boolean
	 */
	public boolean hasSelection() {
		for (FancyFacet facet : _facets) {
			if (facet.selected) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Gets facets.
	 *
	 * @return the facets
	 */
	public List<FancyFacet> getFacets() {
		// This is the live list, so callers see later rebuilds only by calling again.
		return _facets;
	}

	/**
	 * Gets result count.
	 *
	 * @return the result count
	 */
	public int getResultCount() {
		return _resultCount;
	}

	/**
	 * Gets products path.
	 *
	 * @param basePath the base path
	 * @return the products path
	 */
	public String getProductsPath(String basePath) {
		FilterPathBuilder pathBuilder = new FilterPathBuilder(basePath);
		return (pathBuilder.pathForFacets(getFacets()));
	}
}
