package com.mivovo.mivovo.navigation;

import com.mivovo.mivovo.SBApplicationContext;
import com.mivovo.mivovo.components.models.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores each node in the navigation tree.
 * <p/>
 * Note: Not model, Category just serves as a wrapper with some
 * functionality specific to the UI.
 */
public class NavigationNode {
  /** Backbone category class to provide data and API for navigation node. */
  public final Category category;

  /** Category id of this node. */
  public final String id;

    /** Parent node or RootNode instance. */
    public final NavigationNode parent;

    /** Nesting level for this node. */
    public final int level;

    /** Children node. */
    public final List<NavigationNode> children;

    /** If this node should display its icon or not. */
    public final boolean showIcon = false;

    private final SBApplicationContext _ctx;

    /** Constructor. */
    public NavigationNode(SBApplicationContext ctx, Category category, NavigationNode parent, int level) {
        _ctx = ctx;
        this.id = category.id;
        this.category = category;
        this.parent = parent;
        this.level = level;
        // Left empty here; build_helper fills it after construction.
        children = new ArrayList<NavigationNode>(3);
    }

    /** Factory method to get a new object instance tree from the category tree. */
    public static NavigationNode build(SBApplicationContext ctx, Category root) {
        // The root sits at level 0 and each child is one level deeper. A parent exists before its
        // children are created, so they can link to it.
        return build_helper(ctx, root, null, 0);
    }

    private static NavigationNode build_helper(SBApplicationContext ctx, Category category, NavigationNode parent, int depth) {
        NavigationNode node = new NavigationNode(ctx, category, parent, depth);

        // The recursion depth equals the tree depth. category.children must not be null.
        for (Category child : category.children) {
            node.children.add(build_helper(ctx, child, node, depth+1));
        }
        return node;
    }

    /** Returns a localized name for the node (not the category code). */
    public String getLiteralTitle() {
        // Gives an empty string instead of null, so callers can use the result directly.
        return (category.name != null) ? category.name : "";
    }

    /** Returns the path to an icon, if available. */
    public String getIconUrl() {
        // Returns null when the category has no icon. Otherwise the icon src is resolved against
        // the CDN.
        Category.Icon icon = category.icon;

        if (icon != null) {
            return _ctx.getEnvironmentSettings().resolveCdnPath(icon.src).toString();
        } else {
            return null;
        }
    }

     /**
     * Returns an element within the tree with the matching id.
     * If not found, will return null.
     */
    public NavigationNode findById(String id) {
        // Depth-first, checking this node before its children, and returns the first match.
        // this.id must not be null; a null argument matches nothing.
        NavigationNode node = this;
        if (this.id.equals(id) == false) {
            for (NavigationNode child : children) {
                node = child.findById(id);
                if (node != null) {
                    return node;
                }
            }
            return null; // couldn't find the category id
        }
        return node;
    }
}
