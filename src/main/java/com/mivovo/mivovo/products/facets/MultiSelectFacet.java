package com.mivovo.mivovo.products.facets;

import com.mivovo.mivovo.components.models.Facet;

import java.util.List;

/**
 * The type Multi select facet used to create a  multi selectable list of items
 */
public class MultiSelectFacet extends FancyFacet {
  /**
   * Instantiates a new Multi select facet.
   *
   * @param facetJson the facet json
   * @param options   list options for the given multi selectable list of items
   */
  public MultiSelectFacet(Facet facetJson, List<FacetOption> options) {
    // Passing null for options builds them from the remote facet's own children.
    super(facetJson, options);
  }
}
