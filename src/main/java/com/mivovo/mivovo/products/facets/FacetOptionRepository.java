/*
 * Builds FacetOption lists from remote Facet data according to the facet kind, stores them in one
 * map keyed by hyphen-joined ids, and later refreshes their counts from newer facet data.
 * storeOptions must run before updateFacetOptionsFromFacetData, because an update changes only
 * options already in _optionMap. An update reaches an option only when the key built by
 * storeOptions equals the id path built by extractCountsFromFacetData. For example, "colors" group
 * "g1" option "o2" is stored as "colors-g1-o2", and the nested leaf o2 under g1 produces the same
 * path.
 */
package com.mivovo.mivovo.products.facets;

import com.mivovo.mivovo.components.models.Facet;
import com.mivovo.mivovo.util.FacetIdentifier;
import com.mivovo.mivovo.util.SBUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The type Facet option repository.
 */
public class FacetOptionRepository implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * Shared across every facet stored here; a later put with the same key replaces the earlier
   * option.
   */
  private HashMap<String, FacetOption> _optionMap;

  /**
   * Instantiates a new Facet option repository.
   */
  public FacetOptionRepository() {
    _optionMap = new HashMap<>();
  }

  /**
   * Build options for facet data list.
   *
   * @param facetData the facet data
   * @return the list
   */
  public static List<FacetOption> buildOptionsForFacetData(Facet facetData) {
    String facetId = facetData.id;
    List<FacetOption> options;

    // The checks run in order, so a designers id takes the first branch even if the later checks
    // would also accept it; unknown ids yield an empty list.
    if (FacetIdentifier.isDesignersFacet(facetId)) {
      options = buildDesignerFacetOptions(facetData);
    } else if (FacetIdentifier.isSingleSelectFacet(facetId)) {
      options = buildSingleSelectFacetOption(facetData);
    } else if (FacetIdentifier.isMultiSelectFacet(facetId)) {
      options = buildMultiSelectFacet(facetData);
    } else {
      options = new ArrayList<>();
    }

    return options;
  }

  /**
   * data.options must be non-null here, unlike in the multi-select builder; each option is grouped
   * under the header label derived from its name.
   */
  private static List<FacetOption> buildDesignerFacetOptions(Facet data) {
    List<FacetOption> facetOptions = new ArrayList<>();
    List<Facet> facetOptionList = data.options;

    for (Facet facetOption : facetOptionList) {
      String optionName = SBUtil.getFirstCharacterForListHeader(facetOption.name);
      facetOptions.add(new FacetOption(facetOption, optionName, optionName));
    }
    return facetOptions;
  }

  private static List<FacetOption> buildSingleSelectFacetOption(Facet data) {
    List<FacetOption> facetOptions = new ArrayList<>();
    List<Facet> facetOptionList = data.options;

    for (Facet facetOption : facetOptionList) {
      String optionName = facetOption.name;
      facetOptions.add(new FacetOption(facetOption, optionName, optionName));
    }
    return facetOptions;
  }

  /**
   * Reads a two-level tree: each leaf sub-option takes its parent's id and name as its group, and
   * a parent with no sub-options adds nothing.
   */
  private static List<FacetOption> buildMultiSelectFacet(Facet data) {
    List<FacetOption> facetOptions = new ArrayList<>();
    List<Facet> facetOptionList = data.options;

    if (facetOptionList != null) {
      for (Facet facetOption : facetOptionList) {
        String groupId = facetOption.id;
        String groupName = facetOption.name;
        List<Facet> subOptionsArray = facetOption.options;

        if (subOptionsArray != null) {
          for (Facet subFacet : subOptionsArray) {
            facetOptions.add(new FacetOption(subFacet, groupId, groupName));
          }
        }
      }
    }
    return facetOptions;
  }

  /**
   * Store options.
   *
   * @param options the options
   * @param facetId the facet id
   */
  public void storeOptions(List<FacetOption> options, String facetId) {
    for (FacetOption option : options) {
      List<String> keyComponents = new ArrayList<>();
      keyComponents.add(facetId);

      // Only colors and sizes put the group id in the key, which matches the nested paths their
      // data produces.
      if ("colors".equals(facetId) || "sizes".equals(facetId)) {
        keyComponents.add(option.groupId);
      }

      keyComponents.add(option.facet_option_id);
      _optionMap.put(SBUtil.joinStringList(keyComponents, "-"), option);
    }
  }

  /**
   * Update facet options from facet data.
   *
   * @param facetData the facet data
   */
  public void updateFacetOptionsFromFacetData(Facet facetData) {
    String facetId = facetData.id;
    HashMap<String, Long> counts = extractCountsFromFacetData(facetData, facetId);

    for (String key : counts.keySet()) {
      FacetOption option = _optionMap.get(key);

      if (option != null) {
        option.count = counts.get(key);
      }
    }
  }

  /**
   * Recurses into any option with children, extending the prefix with each option id; only leaves
   * with a positive count are recorded, so a leaf whose count is now zero leaves the stored
   * option's count unchanged.
   */
  private HashMap<String, Long> extractCountsFromFacetData(Facet data, String currentId) {
    HashMap<String, Long> counts = new HashMap<>();
    List<Facet> optionsArray = data.options;

    if (optionsArray != null) {
      for (Facet facetOption : optionsArray) {
        String dataId = String.format("%s-%s", currentId, facetOption.id);

        if (facetOption.options != null && facetOption.options.size() > 0) {
          counts.putAll(extractCountsFromFacetData(facetOption, dataId));
        } else {
          if (facetOption.count > 0) {
            counts.put(dataId, facetOption.count);
          }
        }
      }
    }
    return counts;
  }
}
