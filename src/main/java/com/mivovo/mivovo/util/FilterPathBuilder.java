/*
 * Appends the selected filters of a list of facets to a base path, placing them before any query
 * string. Facets without selections add nothing, and when the joined filter text is empty the path
 * is returned as given.
 */
package com.mivovo.mivovo.util;

import com.mivovo.mivovo.products.facets.FancyFacet;

import java.util.ArrayList;
import java.util.List;

public class FilterPathBuilder {

	private String _path;

	public FilterPathBuilder(String path) {
		_path = path;
	}

	public String pathForFacets(List<FancyFacet> facets) {
		List<String> pathComponents = new ArrayList<String>();

		for (FancyFacet facet : facets) {
			if (facet.hasSelections()) {
				String pathComponent = FilterPathComponentBuilder.buildPathComponentsForFacet(facet);

				if (pathComponent != null && pathComponent.length() > 0) {
					pathComponents.add(pathComponent);
				}
			}
		}

		String filterPath = SBUtil.joinStringList(pathComponents, ";");
		if (filterPath.isEmpty()) {
			return _path;
		}

		// For example, "/shop?page=2" becomes "/shop;" plus the filters plus "?page=2". A path
		// containing two or more '?' is returned unchanged.
		String[] splitPath = _path.split("\\?");

		return (splitPath.length == 1) ? splitPath[0] + ";" + filterPath : (splitPath.length == 2) ? new StringBuilder(
				splitPath[0]).append(";").append(filterPath).append("?").append(splitPath[1]).toString() : _path;
	}
}
