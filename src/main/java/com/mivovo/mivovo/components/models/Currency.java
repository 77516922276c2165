/*
 * Holds a currency code, a display name and a nullable USD flag.
 */
package com.mivovo.mivovo.components.models;

public class Currency {
    public String currencyCode;
    public Boolean usd;
    public String name;
}
