/*
 * Maps a name to a link kind, returning UNKNOWN for unmatched names.
 */
package com.mivovo.mivovo.details;

public enum LinkType {
    PROP_65, WARRANTY, UNKNOWN;

    public static LinkType safeValueOf(String value) {
        try {
            return valueOf(value);
        } catch (IllegalArgumentException iae) {
            return UNKNOWN;
        }
    }
}
