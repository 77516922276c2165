package com.mivovo.mivovo.products.facets;

import android.content.Context;

import com.mivovo.mivovo.R;
import com.mivovo.mivovo.components.models.Facet;

import java.util.List;

/**
 * The type Price facet.
 */
public class PriceFacet extends FancyFacet {
	private String _minId;
	private String _maxId;

	private int _minValue;
	private int _maxValue;
	private int _upperValue;
	private int _lowerValue;

	/**
	 * Instantiates a new Price facet.
	 *
	 * @param remoteFacet the remote facet
	 */
	public PriceFacet(Facet remoteFacet) {
		// With null options, the superclass also builds plain options from the same remote
		// children.
		super(remoteFacet, null);
		setMinMaxValues(remoteFacet.options);
	}

	private void setMinMaxValues(List<Facet>remoteOptions) {
		// The first two options carry the price bounds in their names, in either order
		Facet remoteOptionA = remoteOptions.get(0);
		Facet remoteOptionB = remoteOptions.get(1);

		String optionId1 = remoteOptionA.id;
		String optionId2 = remoteOptionB.id;
		String optionValue1 = remoteOptionA.name;
		String optionValue2 = remoteOptionB.name;

		// Needs at least two options whose names parse as integers, or the constructor throws.
		// With equal values, A becomes the min and B the max. For names "500" and "20", the max is
		// 500 with A's id and the min is 20 with B's id.
		boolean option1IsMax = Integer.parseInt(optionValue1) > Integer.parseInt(optionValue2);

		_maxId = option1IsMax ? optionId1 : optionId2;
		_minId = option1IsMax ? optionId2: optionId1 ;

		_maxValue = option1IsMax ? Integer.parseInt(optionValue1) : Integer.parseInt(optionValue2);
		_minValue = option1IsMax ? Integer.parseInt(optionValue2) : Integer.parseInt(optionValue1);
		setDefaultValues();
	}

	private void setDefaultValues() {
		_lowerValue = _minValue;
		_upperValue = _maxValue;
	}

	@Override
	public boolean hasSelections() {
		// A selection means either bound has moved inside the full range; option selected flags
		// are ignored.
		return (hasLowerValue() || hasUpperValue());
	}

	@Override
	public void clearSelections() {
		// Restores the full min..max range, so hasSelections becomes false.
		setDefaultValues();
		super.clearSelections();
	}

	@Override
	public boolean isSelectable() {
		return (false);
	}

	/**
	 * Has lower value boolean.
	 *
	 * @return the boolean
	 */
	public boolean hasLowerValue() {
		return _lowerValue>_minValue;
	}

	/**
	 * Has upper value boolean.
	 *
	 * @return the boolean
	 */
	public boolean hasUpperValue() {
		return _upperValue<_maxValue;
	}

	/**
	 * Gets min id.
	 *
	 * @return the min id
	 */
	public String getMinId() {
		return _minId;
	}

	/**
	 * Gets max id.
	 *
	 * @return the max id
	 */
	public String getMaxId() {
		return _maxId;
	}

	/**
	 * Gets min value.
	 *
	 * @return the min value
	 */
	public int getMinValue() {
		return _minValue;
	}

	/**
	 * Gets max value.
	 *
	 * @return the max value
	 */
	public int getMaxValue() {
		return _maxValue;
	}

	/**
	 * Gets upper value.
	 *
	 * @return the upper value
	 */
	public int getUpperValue() {
		return _upperValue;
	}

	/**
	 * Sets upper value.
	 *
	 * @param newValue the new value
	 */
	public void setUpperValue(int newValue) {
		// No range check is done. A value outside min..max, or a lower bound above the upper one,
		// is stored as given.
		_upperValue = newValue;
		selected = hasSelections();
	}

	/**
	 * Gets lower value.
	 *
	 * @return the lower value
	 */
	public int getLowerValue() {
		return _lowerValue;
	}

	/**
	 * Sets lower value.
	 *
	 * @param newValue the new value
	 */
	public void setLowerValue(int newValue) {
		_lowerValue = newValue;
		selected = hasSelections();
	}

	@Override
	public String getSelectionSummary(Context context) {
		return (!hasSelections()) ? context.getString(R.string.refine_all_prices_mask) : String.format("%s - %s", formatPrice(_lowerValue), formatPrice(_upperValue));
	}

	private String formatPrice(int priceValue) {
		// Whole dollars only, e.g. 20 gives "$20".
		return String.format("$%d",priceValue);
	}
}
