/*
 * Holds a promotion's name, primary and secondary links and images, tablet image overrides, href
 * and an enabled flag.
 */
package com.mivovo.mivovo.components.models;

public class Promotion {

    public String name;
    public String linkPrimary;
    public String linkSecondary;
    public String imagePrimary;
    public String imageSecondary;
    public String imageTabletOverridePrimary;
    public String imageTabletOverrideSecondary;
    public String href;
    public boolean enabled;

}
