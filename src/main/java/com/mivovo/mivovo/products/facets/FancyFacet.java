package com.mivovo.mivovo.products.facets;

import android.content.Context;

import com.mivovo.mivovo.R;
import com.mivovo.mivovo.components.models.Facet;
import com.mivovo.mivovo.util.SBUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Fancy facet.
 */
public class FancyFacet {
	/**
	 * The constant ProductPriceFacetId.
	 */
	public static final String ProductPriceFacetId = "price";

	/**
	 * The constant ProductCategoryFacetId.
	 */
	public static final String ProductCategoryFacetId = "categories";

	/**
	 * The constant ProductColorFacetId.
	 */
	public static final String ProductColorFacetId = "colors";

	/**
	 * The constant ProductSizeFacetId.
	 */
	public static final String ProductSizeFacetId = "sizes";

	/**
	 * The constant ProductDesignersFacetId.
	 */
	public static final String ProductDesignersFacetId = "designers";

	/**
	 * The constant ProductSortFacetId.
	 */
	public static final String ProductSortFacetId = "sort";

	/**
	 * The Facet id.
	 */
	public String facet_id;
	/**
	 * The Name.
	 */
	public String name;
	/**
	 * The Selected.
	 */
	public boolean selected;
	/**
	 * The Highlighted.
	 */
	public boolean highlighted;
	/**
	 * The Options.
	 */
	public List<FacetOption>options;

	/**
	 * Instantiates a new Fancy facet.
	 *
	 * @param remoteFacet   the remote facet
	 * @param remoteOptions the remote options
	 */
	public FancyFacet(Facet remoteFacet, List<FacetOption>remoteOptions) {
		selected = false;
		highlighted = false;
		options = new ArrayList<FacetOption>();

		facet_id = remoteFacet.id;
		name = remoteFacet.name;
		// A non-null list is kept as given, not copied, so later changes to it show in this facet.
		options = (remoteOptions==null) ? new ArrayList<FacetOption>() : remoteOptions;

		// Only when no list is passed are options built from the direct children, grouped under
		// this facet's own id and name.
		if (remoteFacet.options!=null && remoteOptions==null) {
			for (Facet f : remoteFacet.options) {
				options.add(new FacetOption(f, facet_id, name));
			}
		}
	}

	@Override
	public String toString() {
		return (facet_id);
	}

	/**
	 * Is selectable boolean.
	 *
	 * @return the boolean
	 */
	public boolean isSelectable() {
		return (true);
	}

	/**
	 * Has selections boolean.
	 *
	 * @return the boolean
	 */
	public boolean hasSelections() {
		for (FacetOption option : options) {
			if (option.selected) {
				return (true);
			}
		}
		return (false);
	}

	/**
	 * Clear selections.
	 */
	public void clearSelections() {
		for (FacetOption option : options) {
			option.selected = false;
		}
		// Resets the facet-level flags along with every option.
		selected = false;
		highlighted = false;
	}

	/**
	 * Gets selection summary.
	 *
	 * @param context the context
	 * @return the selection summary
	 */
	public String getSelectionSummary(Context context) {
		String summary;

		if (!hasSelections()) {
			// With nothing selected, the summary is the "all" mask with the title-cased facet
			// name.
			summary = context.getString(R.string.refine_all_mask, SBUtil.toTitleCase(name));
		} else {
			List<String> names = new ArrayList<String>();

			for (FacetOption option : options) {
				if (option.selected) {
					names.add(option.name);
				}
			}
			// Selected names are joined with ", " in options order.
			summary = SBUtil.joinStringList(names, ", ");
		}
		return (summary);
	}

	/**
	 * Select option.
	 *
	 * @param option the option
	 */
	public void selectOption(FacetOption option) {
		option.selected = true;
		// The flag is recomputed from the options list, so an option not in this facet's list
		// leaves selected unchanged.
		selected = hasSelections();
	}

	/**
	 * Deselect option.
	 *
	 * @param option the option
	 */
	public void deselectOption(FacetOption option) {
		option.selected = false;
		selected = hasSelections();
	}

	/**
	 * Gets selected options.
	 *
	 * @return the selected options
	 */
	public List<FacetOption> getSelectedOptions() {
		List<FacetOption> selectedOptions = new ArrayList<FacetOption>();

		for (FacetOption option : options) {
			if (option.selected) {
				selectedOptions.add(option);
			}
		}
		return selectedOptions;
	}

	/**
	 * Sets selected.
	 *
	 * @param selected the selected
	 */
	public void setSelected(boolean selected) {
		// Sets the flag directly without touching the options, so it can disagree with
		// hasSelections.
		this.selected = selected;
	}
}
