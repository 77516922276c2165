/*
 * Builds a synthetic top-level category with id "home" whose children are the given child
 * categories followed by the department categories, and records its creation time.
 */
package com.mivovo.mivovo.navigation;

import com.mivovo.mivovo.components.models.Category;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RootCategory extends Category {
    public Date createdAt;

    /**
     * Both lists are copied into one new list, children first; a null argument throws
     * NullPointerException.
     */
    public RootCategory(String name, List<Category> childrenArray, List<Category> departmentArray) {
        this.id = "home";
        this.name = name;
        this.createdAt = new Date();
        this.children = new ArrayList<Category>(childrenArray);
        children.addAll(departmentArray);
    }

    public boolean hasNoChildren(){
        return children == null || children.isEmpty();
    }
}
