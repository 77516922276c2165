package com.mivovo.mivovo.components.models;

/**
 * One entry of an API response's "errors" list.
 */
public class Error {

    public String message;

}
