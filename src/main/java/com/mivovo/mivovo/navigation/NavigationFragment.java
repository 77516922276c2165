/*
 * Drives the menu drawer list from a NavigationController and a NavigationListAdapter, both
 * created once on first attach. The controller is asked to reload once the activity is created. It
 * calls back through setRootCategory, popToParent and popToRoot to change what the adapter shows.
 * A tap either moves the adapter's selected node with animation, or posts the controller's
 * navigation event for that node and asks the activity to close the drawer.
 */
package com.mivovo.mivovo.navigation;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mivovo.mivovo.MainActivityController;
import com.mivovo.mivovo.R;
import com.mivovo.mivovo.SBApplicationContext;
import com.mivovo.mivovo.analytics.SBAnalyticsManager;
import com.mivovo.mivovo.components.models.Category;

/**
 * The menu drawer: the category tree from NavigationController, shown as the path to the chosen
 * category and its children. A tap opens a category with children, or the category's screen and
 * closes the menu.
 */
public class NavigationFragment extends Fragment implements NavigationController.View {

    private SBApplicationContext _ctx;
    private NavigationController _controller;
    private NavigationListAdapter _adapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        _ctx = (SBApplicationContext) activity;
        // Built only on the first attach, so a later attach keeps the adapter's tree and
        // selection.
        if (_controller == null) {
            _adapter = new NavigationListAdapter(activity);
            _controller = new NavigationController(_ctx, this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = (ListView) inflater.inflate(R.layout.fragment_navigation, container, false);
        list.setAdapter(_adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NavigationNode node = _adapter.getItem(position);
                NavigationNode selected = _adapter.getSelectedNode();
                // Drills down only when the tapped node is not the selected one and has children.
                boolean drillsDown = node != selected && !node.children.isEmpty();
                // A node at a lower level than the selected one moves the selection back up. For
                // example, with the selected node at level 2, tapping a level 0 node selects it.
                // Tapping the selected node itself, or a childless node at the same or a deeper
                // level, opens its screen instead.
                if (drillsDown || node.level < selected.level) {
                    _adapter.setAnimated(true);
                    _adapter.setSelectedNode(node);
                } else {
                    // The event is posted before the drawer closes. The hosting activity must
                    // implement MainActivityController.Activity for the cast that follows.
                    _ctx.getEventBus().post(_controller.createNavigationEvent(node));
                    ((MainActivityController.Activity) getActivity()).closeNavigationDrawer();
                }
            }
        });
        return list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView has already set the adapter on the list, so the tree the
        // controller supplies lands in a list that is on screen.
        _controller.reload(false);
    }

    public void trackPageView() {
        // Posts the menu's page-view event on the activity's bus.
        _ctx.getEventBus().post(SBAnalyticsManager.PAGE_VIEW_NAVIGATION_EVENT);
    }

    @Override
    public void popToParent() {
        // At the root, parent is null and the selection stays where it is.
        NavigationNode parent = _adapter.getSelectedNode().parent;
        if (parent != null) {
            _adapter.setSelectedNode(parent);
        }
    }

    @Override
    public void popToRoot() {
        _adapter.popToRoot();
    }

    @Override
    public void setRootCategory(Category root) {
        // Replaces the adapter's whole tree with one built from the new root category.
        _adapter.setRootNode(NavigationNode.build(_ctx, root));
    }
}
