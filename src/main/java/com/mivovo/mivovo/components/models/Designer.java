/*
 * Holds a designer's identity fields and flags, plus a links map that defaults to an immutable
 * empty map.
 */
package com.mivovo.mivovo.components.models;

import java.util.Collections;
import java.util.Map;

public class Designer {
    public String id;
    public String name;
    public String code;
    public Map<String, String> links = Collections.emptyMap();
    public boolean topDesigner;
    public boolean myDesigner;
}
