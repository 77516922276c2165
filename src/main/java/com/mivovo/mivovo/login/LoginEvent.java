package com.mivovo.mivovo.login;

/**
 * Event posted when a login has been detected.
 */
public class LoginEvent {
  /**
   * How the auth page closes after a login. LoginFragment picks CLOSED_BY_USER_ACTION when the
   * page script reports true.
   */
  public enum AuthPageState {
    /**
     * the auth page closes automatically after a successful login
     */
    CLOSES_BY_APP,

    /**
     * the auth page is closed by a user action
     */
    CLOSED_BY_USER_ACTION;
  };
  private final AuthPageState _authPageState;

  /**
   * Constructor.
   * @param authPageState how the auth page gets closed
   */
  public LoginEvent(AuthPageState authPageState) {
    _authPageState = authPageState;
  }

  public AuthPageState getAuthPageState() {
    return _authPageState;
  }
}
