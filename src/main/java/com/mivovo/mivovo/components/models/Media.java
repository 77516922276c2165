/*
 * Holds an image or video source with its scheme and MIME type.
 */
package com.mivovo.mivovo.components.models;

public class Media {

    public String src;
    public String scheme;
    public String mimeType;

}
