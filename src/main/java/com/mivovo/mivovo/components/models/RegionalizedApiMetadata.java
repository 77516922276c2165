/*
 * Holds region-specific API, CDN and website base addresses plus a total product count. Equality
 * compares only the four address strings.
 */
package com.mivovo.mivovo.components.models;

import com.google.gson.annotations.SerializedName;

public class RegionalizedApiMetadata {

    public String apiURI = "";
    public String cdnPath = "";
    public String websiteURI = "";
    public String websiteWWW = "";
    /**
     * Gson reads this value from a JSON key containing a dot, which cannot be a Java field name.
     */
    @SerializedName("products.totalResults")
    public int productsTotalResults;

    @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
    @Override public boolean equals(Object o) { return this.equals((RegionalizedApiMetadata) o); }
    /**
     * productsTotalResults is not compared, so two instances that differ only in count are equal.
     */
    public boolean equals(RegionalizedApiMetadata rhs) {
        return rhs != null
                && this.apiURI.equals(rhs.apiURI)
                && this.cdnPath.equals(rhs.cdnPath)
                && this.websiteURI.equals(rhs.websiteURI)
                && this.websiteWWW.equals(rhs.websiteWWW);
    }

}
