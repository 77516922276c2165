/*
 * Holds a disclosure link's label, description text and href.
 */
package com.mivovo.mivovo.components.models;

public class Prop65Link {
    public String linkDescription;
    public String description;
    public String href;
}
