package com.mivovo.mivovo.navigation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.mivovo.mivovo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for the navigation menu.
 * <p/>
 * Rows show the path from the root to the selected node,
 * followed by the children of the selected node.
 */
public class NavigationListAdapter extends ArrayAdapter<NavigationNode> {

    /** Reference to the root node of the navigation tree. */
    private NavigationNode _root;

    /** The currently selected node to display. */
    private NavigationNode _selectedNode;

    /**
     * Only affects child rows; see getView.
     */
    private boolean _isAnimated = false;

    public NavigationListAdapter(Context context) {
        super(context, R.layout.drawer_list_item_parent);
    }

    public void setRootNode(NavigationNode root) {
        _root = root;

        // brute force approach to find the node instance in our current tree
        NavigationNode node = getSelectedNode();
        // After a tree rebuild, the selection is found again by id in the new tree. If the id is
        // gone, findById gives null and the selection falls back to the root.
        node = root.findById(node.id);
        setSelectedNode(node);
    }

    public NavigationNode getSelectedNode() {
        // Falls back to the root when nothing is selected, including after a null was set.
        if (_selectedNode == null) {
            _selectedNode = _root;
        }
        return _selectedNode;
    }

    public void setSelectedNode(NavigationNode node) {
        _selectedNode = node;
        rebuildCurrentState();
    }

    public void popToRoot() {
        setSelectedNode(_root);
    }

    public boolean isAnimated() {
        return _isAnimated;
    }

    public void setAnimated(boolean animated) {
        _isAnimated = animated;
    }

    /**
     * Rebuilds the rows: first the path from the root node down to
     * the selected node, then the children of the selected node.
     */
    private void rebuildCurrentState() {
        // For root > Women > Shoes with Shoes selected, the rows are root, Women, Shoes, then the
        // children of Shoes.
        List<NavigationNode> path = buildParentPath(getSelectedNode());
        if (getSelectedNode() != null) {
            path.addAll(getSelectedNode().children);
        }
        super.clear();
        super.addAll(path);
        super.notifyDataSetChanged();
    }

    /** This algorithm determines the ancestry path up to the root node. */
    private List<NavigationNode> buildParentPath(NavigationNode node) {
        List<NavigationNode> path; // path to get back to the root tree node

        if (node == null) {
            // The recursion ends above the topmost node; the nodes are then added from the root
            // downward.
            path = new ArrayList<NavigationNode>(10); // no parent
        } else {
            path = buildParentPath(node.parent);
            path.add(node);
        }
        return path;
    }

    // ---------------------------------------------------------------------
    // Core Android methods

    /** Setup the view. */
    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        // Reuse assumes that every recycled row is a NavigationRow.
        NavigationRow v = (NavigationRow) convertView;
        if (v == null) {
            v = new NavigationRow(getContext());
        }

        NavigationNode node = super.getItem(index);
        v.setNavigationNode(node);

        NavigationNode selectedNode = getSelectedNode();
        if (node.level < selectedNode.level) {
            v.setRowStyle(NavigationRow.ROW_STYLE_BREADCRUMB);
        } else if (node.level > selectedNode.level) {
            v.setRowStyle(NavigationRow.ROW_STYLE_CHILD);

            if (_isAnimated) {
                v.applyAnimation();
            }
        } else {
            v.setRowStyle(NavigationRow.ROW_STYLE_SELECTED);
        }
        return v;
    }

}
