/*
 * Holds a category with child categories, icon and links. Equality and hashing rest on id alone,
 * so two instances with the same id count as the same key in sets and maps whatever their code,
 * name or children.
 */
package com.mivovo.mivovo.components.models;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class Category {

    private static final String TAG = Category.class.getSimpleName();

    public static final String HOME_ID = "home";
    public static final String SETTINGS_ID = "app-more";
    public static final String WISHLIST_CODE = "MyWishList";
    public static final String LOOKBOOKS_CODE = "lookbook";
    public static final String MY_HEARTS_CODE = "myhearts";
    public static final String DESIGNERS_CODE = "designerindex";

    public String id;
    public String code;
    public String name;
    public boolean isPersonal;
    public Icon icon;
    public String href;
    /**
     * Starts as the shared immutable empty list, so callers can iterate without a null check but
     * cannot add to it until the field is replaced.
     */
    public List<Category> children = Collections.emptyList();
    public Links links;

    public Category() {

    }

    /**
     * Stores categoryCode into href and defaultFacetId into id; the parent argument is not stored.
     */
    public Category(String categoryName, String categoryCode, String defaultFacetId, Category parent) {
        name = categoryName;
        href = categoryCode;
        id = defaultFacetId;
    }

    public static class Icon {
        public String src;
    }

    public static class Links {
        public String products;
    }

    /**
     * Delegates to the Category overload by casting, so that overload alone decides equality.
     */
    @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
    @Override public boolean equals(Object o) { return this.equals((Category) o); }
    /**
     * Equal when rhs is non-null and the ids match through Objects.equals, so two null ids also
     * count as equal.
     */
    public boolean equals(Category rhs) {
        return rhs != null && Objects.equals(this.id, rhs.id); } /* don't care about code */
    /**
     * Agrees with equals: a null id hashes to 0 and otherwise the id's own hash is used, so equal
     * categories always share a hash.
     */
    @Override public int hashCode() {
        return (this.id == null) ? 0 : this.id.hashCode();
    }

}
