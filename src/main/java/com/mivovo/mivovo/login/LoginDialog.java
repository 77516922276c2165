/*
 * Declares an empty class with no fields or methods.
 */
package com.mivovo.mivovo.login;

public class LoginDialog {}
