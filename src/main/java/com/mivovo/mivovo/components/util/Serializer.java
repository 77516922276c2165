/*
 * Converts models to and from strings, reading either a whole string or a Reader.
 */
package com.mivovo.mivovo.components.util;

import java.io.Reader;

public interface Serializer {
    <T> T inflate(Class<T> classOfModel, String attrs);
    <T> T inflate(Class<T> classOfModel, Reader reader);
    String deflate(Object data);
}
