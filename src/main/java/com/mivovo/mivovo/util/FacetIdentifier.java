/*
 * Classifies facet ids by exact string match against fixed lists. colors, designers and sizes are
 * multi-select, and categories and sort are single-select. price is known but belongs to neither
 * selectable list.
 */
package com.mivovo.mivovo.util;

import java.util.ArrayList;
import java.util.List;

public class FacetIdentifier {

	/**
	 * Each list is an anonymous ArrayList subclass filled in an instance initializer. The
	 * serialVersionUID is there because ArrayList is Serializable.
	 */
	public static List<String> _facetTypes = new ArrayList<String>() {
		private static final long serialVersionUID = 1L;
		{
			add("categories");
			add("colors");
			add("designers");
			add("price");
			add("sizes");
			add("sort");
		}
	};

	public static List<String> _multiSelectTypes = new ArrayList<String>() {
		private static final long serialVersionUID = 1L;
		{
			add("colors");
			add("designers");
			add("sizes");
		}
	};

	public static List<String> _singleSelectTypes = new ArrayList<String>() {
		private static final long serialVersionUID = 1L;
		{
			add("categories");
			add("sort");
		}
	};

	public static boolean isSelectableFacet(String facetId) {
		return (isMultiSelectFacet(facetId) || isSingleSelectFacet(facetId));
	}

	public static boolean isMultiSelectFacet(String facetId) {
		return _multiSelectTypes.contains(facetId);
	}

	public static boolean isSingleSelectFacet(String facetId) {
		return _singleSelectTypes.contains(facetId);
	}

	/**
	 * These checks call equals on facetId, so a null id throws NullPointerException, whereas the
	 * list checks return false.
	 */
	public static boolean isDesignersFacet(String facetId) {
		return facetId.equals("designers");
	}

	public static boolean isPriceFacet(String facetId) {
		return facetId.equals("price");
	}

	public static boolean isSortFacet(String facetId) {
		return facetId.equals("sort");
	}

	public static boolean isKnownFacet(String facetId) {
		return _facetTypes.contains(facetId);
	}

}
