package com.mivovo.mivovo.products.facets;

import com.mivovo.mivovo.components.models.Facet;

/**
 * The type Facet option.
 */
public class FacetOption {
	public String facet_option_id;
	public String name;
	public long count;
	public boolean selected;
	public String groupId;
	public String groupName;

	/**
	 * Instantiates a new Facet option.
	 *
	 * @param remoteFacet the remote facet
	 * @param groupId     the group id
	 * @param groupName   the group name
	 */
	public FacetOption(Facet remoteFacet, String groupId, String groupName) {
		facet_option_id = remoteFacet.id;
		name = remoteFacet.name;
		count = remoteFacet.count;
		// Options always start unselected; the remote facet data carries no selection state.
		selected = false;

		this.groupId = groupId;
		this.groupName = groupName;
	}

	/**
	 * Instantiates a new Facet option.
	 *
	 * @param facetOptionId the facet option id
	 * @param name          the name
	 */
	public FacetOption(String facetOptionId, String name) {
		// Leaves count at 0, selected false, and groupId and groupName null.
		this.facet_option_id = facetOptionId;
		this.name = name;
	}
}
