/*
 * Declares a builder that turns a JSON array into facet options, with a single-select builder
 * nested as an inner class.
 */
package com.mivovo.mivovo.util;

import com.mivovo.mivovo.products.facets.FacetOption;

import java.util.List;

import org.json.JSONArray;

public class FacetOptionFactory {
	public interface OptionsFacetBuilder {
		public List<FacetOption> buildFacets(JSONArray options);
	}

	/**
	 * This class is non-static, so creating one needs a FacetOptionFactory instance.
	 */
	public class SingleSelectFacetOptionBuilder implements OptionsFacetBuilder {
		@Override
		public List<FacetOption> buildFacets(JSONArray options) {
			return null;
		}

	}
}
