/*
 * Holds a warranty link's label, description, and email subject, body and recipient.
 */
package com.mivovo.mivovo.components.models;

public class WarrantyLink {
    public String linkDescription;
    public String description;
    public String subject;
    public String body;
    public String mailTo;
}
