/*
 * Holds a facet with its selection and highlight flags and a nested list of option facets that
 * defaults to empty.
 */
package com.mivovo.mivovo.components.models;

import java.util.Collections;
import java.util.List;

public class Facet {

    public String id;
    public String name;
    public long count = -1; // facets without counts will have count = -1
    public Media image;
    public boolean selected = false;
    public boolean highlighted = false;
    public List<Facet> options = Collections.emptyList();

}
