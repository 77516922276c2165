package com.mivovo.mivovo.login;

/**
 * Event posted on logout, after the user's session has been cleared.
 */
public class LogoutEvent {}
