/*
 * Lists designers under three radio tabs, with a DesignersController loading them and handling
 * follow changes. Loading starts with each new view and shows a spinner until buildDesigners
 * stores the list. After that every tab switch and every follow or unfollow reruns showTab, which
 * discards all rows and rebuilds the chosen tab's rows from the stored list. Row listeners are
 * removed whenever their rows are discarded or the view is destroyed.
 */
package com.mivovo.mivovo.designers;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.mivovo.mivovo.R;
import com.mivovo.mivovo.SBApplicationContext;
import com.mivovo.mivovo.analytics.SBAnalyticsManager;
import com.mivovo.mivovo.components.models.Designer;
import com.mivovo.mivovo.util.SBUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The designers in three tabs: all (with letter headers), featured and mine. A row follows or
 * unfollows its designer, or opens the designer's products.
 */
public class DesignersFragment extends Fragment implements DesignersController.View {

    private SBApplicationContext _ctx;
    private DesignersController _controller;
    /**
     * Holds the checked radio button's view id, not a position; it defaults to the all tab when no
     * selectedTab argument is given.
     */
    private int _tab;
    private List<Designer> _designers = new ArrayList<>();
    /**
     * The rows currently on screen, headers included; their listeners are removed before the list
     * is cleared or the view goes away.
     */
    private final List<DesignersCell> _cells = new ArrayList<>();
    private LinearLayout _list;
    private View _spinner;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        _ctx = (SBApplicationContext) activity;
        _controller = new DesignersController(_ctx, this);
        _tab = getArguments() != null ? getArguments().getInt("selectedTab", R.id.designer_tab_all) : R.id.designer_tab_all;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_designers, container, false);
        _list = (LinearLayout) root.findViewById(R.id.designers_list);
        _spinner = root.findViewById(R.id.designers_spinner);
        RadioGroup tabs = (RadioGroup) root.findViewById(R.id.designers_tabs);
        // Checked before the listener is set, so the initial tab neither posts an analytics event
        // nor rebuilds the empty list.
        tabs.check(_tab);
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                _tab = checkedId;
                // Any id other than featured and mine is reported as the all tab.
                _ctx.getEventBus().post(checkedId == R.id.designer_tab_featured ? SBAnalyticsManager.DESIGNERS_FEATURED_EVENT
                        : checkedId == R.id.designer_tab_mine ? SBAnalyticsManager.DESIGNERS_MY_EVENT : SBAnalyticsManager.DESIGNERS_ALL_EVENT);
                showTab();
            }
        });
        loadDesigners();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        _ctx.getEventBus().post(SBAnalyticsManager.PAGE_VIEW_DESIGNERS_EVENT);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        for (DesignersCell cell : _cells) {
            cell.removeListeners();
        }
    }

    @Override
    public void loadDesigners() {
        _spinner.setVisibility(View.VISIBLE);
        _controller.loadDesigners();
    }

    @Override
    public void buildDesigners(List<Designer> designers) {
        // The new list replaces the old one outright; each tab shown later filters this stored
        // list.
        _designers = designers;
        stopSpinner();
        showTab();
    }

    @Override
    public void stopSpinner() {
        _spinner.setVisibility(View.GONE);
    }

    /**
     * Follow and unfollow rebuild the whole tab instead of one row, so the mine tab gains or loses
     * the designer's row.
     */
    @Override
    public void addMyDesigner(DesignersCell cell) {
        showTab();
    }

    @Override
    public void removeMyDesigner(DesignersCell cell) {
        showTab();
    }

    /**
     * The rows of the chosen tab, sorted by name; all has a header row per first letter.
     */
    private void showTab() {
        for (DesignersCell cell : _cells) {
            cell.removeListeners();
        }
        _cells.clear();
        for (Designer designer : _designers) {
            // && binds tighter than ||, so a designer is skipped when the featured tab is checked
            // and it is not a top designer, or when the mine tab is checked and it is not
            // followed; on the all tab nothing is skipped.
            if (_tab == R.id.designer_tab_featured && !designer.topDesigner || _tab == R.id.designer_tab_mine && !designer.myDesigner) {
                continue;
            }
            DesignersCell cell = new DesignersCell(getActivity(), _controller, false);
            cell.constructDesignerCell(designer);
            _cells.add(cell);
            // On the all tab a header for the name's first character is made per designer, but
            // added only when _cells holds no equal cell, so how many headers remain depends on
            // DesignersCell's equals.
            if (_tab == R.id.designer_tab_all) {
                DesignersCell header = new DesignersCell(getActivity(), _controller, true);
                header.constructHeader(SBUtil.getFirstCharacterForListHeader(designer.name));
                if (!_cells.contains(header)) {
                    _cells.add(header);
                }
            }
        }
        // Collections.sort requires DesignersCell to be Comparable; its ordering is what places
        // each header among the rows.
        Collections.sort(_cells);
        _list.removeAllViews();
        for (DesignersCell cell : _cells) {
            _list.addView(cell);
        }
    }
}
