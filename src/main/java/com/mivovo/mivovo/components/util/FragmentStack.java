/*
 * Treats one FragmentManager container as a stack of fragments. The constructor shows the root
 * without a back-stack entry. push replaces the shown fragment and records an entry. pop, peek and
 * popToRootFragment read or unwind those entries.
 */
package com.mivovo.mivovo.components.util;

import android.app.Fragment;
import android.app.FragmentManager;

public class FragmentStack {

    private final FragmentManager _fragmentManager;
    private final int _containerId;
    private final Fragment _root;

    public FragmentStack(FragmentManager fragmentManager, int containerId, Fragment rootFragment) {
        _fragmentManager = fragmentManager;
        _containerId = containerId;
        _root = rootFragment;

        // Committed without addToBackStack, so the root is never popped and size counts only
        // pushed fragments.
        fragmentManager.beginTransaction().replace(containerId, rootFragment).commit();
    }

    public void push(Fragment fragment) {
        _fragmentManager.beginTransaction().replace(_containerId, fragment, null).addToBackStack(null).commit();
    }

    public Fragment pop() {
        // popBackStackImmediate runs synchronously, so peek sees the fragment now in the
        // container. On an empty back stack nothing changes.
        _fragmentManager.popBackStackImmediate();
        return peek();
    }

    public Fragment peek() {
        final Fragment peek = _fragmentManager.findFragmentById(_containerId);
        // Falls back to the root when the container holds no fragment yet, e.g. before the initial
        // commit has run.
        return peek != null ? peek : _root;
    }

    public int size() {
        return _fragmentManager.getBackStackEntryCount();
    }

    public void popToRootFragment() {
        // Loops until popBackStackImmediate returns false, meaning the back stack is empty.
        while (_fragmentManager.popBackStackImmediate()) {}
    }
}
