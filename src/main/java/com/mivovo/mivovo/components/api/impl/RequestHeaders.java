/*
 * Holds the HTTP header names, and the fixed platform value, that the request interceptor attaches
 * to outgoing API calls. The request side and the response-token read use these same constants, so
 * their strings stay in step.
 */
package com.mivovo.mivovo.components.api.impl;

public class RequestHeaders {

    public static final String HTTP_HEADER_APP_VERSION = "Satsuma-App-Version";
    public static final String HTTP_HEADER_APP_PLATFORM = "Satsuma-App-Platform";
    public static final String HTTP_HEADER_APP_SERVER = "Satsuma-Request-AppServer";
    public static final String HTTP_HEADER_CURRENCY = "Satsuma-Currency";
    public static final String HTTP_HEADER_FUTURE_DATE = "Satsuma-Future-Date";
    public static final String HTTP_HEADER_APP_ID = "Satsuma-App-Id";

    public static final String HTTP_HEADER_DEVICE_ID = "Satsuma-Device-ID";
    public static final String HTTP_HEADER_DEVICE_MODEL = "Satsuma-Device-Model";
    public static final String HTTP_HEADER_DEVICE_NOTIFICATION_TOKEN = "Satsuma-Device-Notification-Token";
    public static final String HTTP_HEADER_OS = "Satsuma-Device-OS";
    public static final String HTTP_HEADER_OS_VERSION = "Satsuma-Device-OS-Version";

    public static final String HTTP_HEADER_P13N_REF = "Satsuma-P13n-Ref-Tag";

    public static final String HTTP_HEADER_CART_IDENTIFIER = "Satsuma-Cart";

    /**
     * The interceptor sends the same language-country value, for example "en-US", under both this
     * standard header and APP_LANGUAGE below.
     */
    public static final String HTTP_HEADER_LANGUAGE_LOCALE = "Accept-Language";
    public static final String APP_LANGUAGE = "Satsuma-Language";


    public static final String HTTP_HEADER_VISIT_TOKEN = "Satsuma-Visit-Token";
    public static final String HTTP_HEADER_COOKIE = "Cookie";

    /**
     * Used as the value of both the app-platform header and the OS header.
     */
    public static final String APP_PLATFORM = "Android";


}
