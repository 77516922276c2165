/*
 * Presents refine choices for a product list and reports each change. newInstance stores the
 * facets and total count in a new FacetRepository. onCreateView binds the facet list to a
 * RefinePrimaryAdapter, whose item clicks go to a RefineItemClickListener. initSelectableFacet and
 * initPriceFacet switch the lower area between an option list and a price slider. Each selection,
 * deselection, finished price drag or clear changes the repository and then goes through
 * filterChanged, which refreshes the facet list and hands the repository to the listener. The done
 * button only forwards to the listener given by setDoneButtonListener.
 */
package com.mivovo.mivovo.products;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mivovo.mivovo.R;
import com.mivovo.mivovo.SBApplicationContext;
import com.mivovo.mivovo.analytics.SBAnalyticsManager;
import com.mivovo.mivovo.components.models.Facet;
import com.mivovo.mivovo.products.facets.FacetOption;
import com.mivovo.mivovo.products.facets.FacetRepository;
import com.mivovo.mivovo.products.facets.FancyFacet;
import com.mivovo.mivovo.products.facets.PriceFacet;
import com.mivovo.mivovo.view.SBRangeSeek;
import com.mivovo.mivovo.view.SBTextView;
import com.thirdparty.RangeSeekBar;

import java.util.List;

/**
 * The refine drawer: the facets of a product list, a facet's options or the price range, the
 * result count, clear and done. Every change goes to the OnFilterChangeListener with the
 * repository of selections.
 */
public class RefineFragment extends Fragment {

    /**
     * Receives this fragment and the same repository after every change.
     */
    public interface OnFilterChangeListener {
        void OnFilterChange(RefineFragment refineDialog, FacetRepository facetRepo);
    }

    /**
     * Package-level, so other classes in this package can reach it; it holds both the facets and
     * their current selections.
     */
    FacetRepository _facetRepository;
    RefinePrimaryAdapter _primaryListAdapter;

    private SBApplicationContext _ctx;
    private OnFilterChangeListener _filterChangeListener;
    private View.OnClickListener _doneListener;
    /**
     * Kept so a count set before the view exists is shown when onCreateView calls setResultCount.
     */
    private int _resultCount;
    private SBTextView _countView;
    private ListView _optionsList;
    private SBRangeSeek _priceRange;

    public static RefineFragment newInstance(List<Facet> facets, int totalResults) {
        RefineFragment fragment = new RefineFragment();
        fragment._facetRepository = new FacetRepository();
        fragment._facetRepository.storeFacetsWithData(facets, totalResults);
        fragment._resultCount = totalResults;
        return fragment;
    }

    public void setDoneButtonListener(View.OnClickListener listener) {
        _doneListener = listener;
    }

    public void setOnFilterChangeListener(OnFilterChangeListener listener) {
        _filterChangeListener = listener;
    }

    public void setResultCount(int count) {
        _resultCount = count;
        if (_countView != null) {
            // Formats the refine_results string with the count. Before onCreateView this is
            // skipped, and only _resultCount keeps the value.
            _countView.setText(_countView.getContext().getString(R.string.refine_results, count));
        }
    }

    /**
     * Clears every selection and asks for the unfiltered products.
     */
    public View.OnClickListener getClearListener() {
        // Each call returns a new listener. It uses _ctx, so a click must come after onAttach.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _facetRepository.clearSelections();
                _ctx.getEventBus().post(SBAnalyticsManager.REFINE_CLEAR_CLICK_EVENT);
                // The option list has no adapter until a selectable facet has been opened.
                // Refreshing it makes the cleared check marks disappear.
                if (_optionsList != null && _optionsList.getAdapter() != null) {
                    ((ArrayAdapter<?>) _optionsList.getAdapter()).notifyDataSetChanged();
                }
                filterChanged();
            }
        };
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        _ctx = (SBApplicationContext) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_refine, container, false);
        _countView = (SBTextView) root.findViewById(R.id.refine_count);
        _optionsList = (ListView) root.findViewById(R.id.refine_options_list);
        _priceRange = (SBRangeSeek) root.findViewById(R.id.refine_price);
        // Shows the count given to newInstance, or any count set since.
        setResultCount(_resultCount);

        ListView primaryList = (ListView) root.findViewById(R.id.refine_primary_list);
        // The adapter gets this fragment along with the repository's facets.
        _primaryListAdapter = new RefinePrimaryAdapter(this, getActivity(), R.layout.cell_refine_primary, _facetRepository.getFacets());
        primaryList.setAdapter(_primaryListAdapter);
        primaryList.setOnItemClickListener(new RefineItemClickListener(this));

        root.findViewById(R.id.refine_clear).setOnClickListener(getClearListener());
        root.findViewById(R.id.refine_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the done button does nothing.
                if (_doneListener != null) {
                    _doneListener.onClick(v);
                }
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        _ctx.getEventBus().post(SBAnalyticsManager.PAGE_VIEW_REFINE_EVENT);
    }

    /**
     * Shows the facet's options; a tap selects or deselects one.
     */
    void initSelectableFacet(final FancyFacet facet) {
        // The option list and price slider share the space: one is shown and the other hidden.
        _priceRange.setVisibility(View.GONE);
        _optionsList.setVisibility(View.VISIBLE);
        // Backed by the facet's own options list, so the selected flags on those options show on
        // the next redraw.
        final ArrayAdapter<FacetOption> options = new ArrayAdapter<FacetOption>(getActivity(), R.layout.cell_option_node, R.id.option_cell, facet.options) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                FacetOption option = getItem(position);
                ((SBTextView) row.findViewById(R.id.option_cell)).setText(option.name);
                // Rows are reused, so the checkbox is set both ways on each draw rather than only
                // turned on.
                row.findViewById(R.id.option_checkbox).setVisibility(option.selected ? View.VISIBLE : View.GONE);
                return row;
            }
        };
        _optionsList.setAdapter(options);
        _optionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a new selection is posted to analytics; a deselection is not.
                FacetOption option = options.getItem(position);
                if (option.selected) {
                    facet.deselectOption(option);
                } else {
                    facet.selectOption(option);
                    _ctx.getEventBus().post(SBAnalyticsManager.refineSelectEvent(option));
                }
                // Redraws the check marks first, then filterChanged reports the change.
                options.notifyDataSetChanged();
                filterChanged();
            }
        });
    }

    /**
     * Shows the price range; a finished drag sets the facet's bounds.
     */
    void initPriceFacet(FancyFacet facet) {
        // The facet passed in must be a PriceFacet; any other type throws ClassCastException here.
        final PriceFacet priceFacet = (PriceFacet) facet;
        _optionsList.setVisibility(View.GONE);
        _priceRange.setVisibility(View.VISIBLE);
        // The slider's ends come from the facet's minimum and maximum values.
        _priceRange.setMinMax(priceFacet.getMinValue(), priceFacet.getMaxValue());
        // Only the finish callback is handled, so the bounds, the analytics event and the change
        // report come once per finished drag.
        _priceRange.setOnRangeChangeFinish(new RangeSeekBar.OnRangeSeekBarChangeFinish<Integer>() {
            @Override
            public void onRangeSeekBarChangeFinish(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                priceFacet.setLowerValue(minValue);
                priceFacet.setUpperValue(maxValue);
                _ctx.getEventBus().post(SBAnalyticsManager.refineSelectEvent(minValue, maxValue));
                filterChanged();
            }
        });
    }

    private void filterChanged() {
        // Null before onCreateView. Refreshing it lets the facet list reflect the new selections.
        if (_primaryListAdapter != null) {
            _primaryListAdapter.notifyDataSetChanged();
        }
        // With no listener set, the change stays in the repository only.
        if (_filterChangeListener != null) {
            _filterChangeListener.OnFilterChange(this, _facetRepository);
        }
    }
}
