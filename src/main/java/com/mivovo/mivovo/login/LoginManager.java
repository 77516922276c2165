/*
 * Clears the session by dropping the cart id, user token and secure cookie, then asks the cart
 * controller for a cart. logout does the same and then posts a LogoutEvent.
 */
package com.mivovo.mivovo.login;

import com.mivovo.mivovo.SBApplicationContext;
import com.mivovo.mivovo.components.util.BaseManager;
import com.mivovo.mivovo.util.SBCookieManager;

public class LoginManager extends BaseManager {
  private SBApplicationContext _ctx;

  public LoginManager(SBApplicationContext context) {
    super(context);
    _ctx = context;
  }

  public void clearSession() {
    _ctx.getCartController().clearCartId();
    _ctx.getEnvironmentSettings().setCartId(null);
    _ctx.getEnvironmentSettings().setUserToken(null);
    SBCookieManager.removeSecureCookie();
    _ctx.getCartController().getCart();
  }

  public void logout() {
    clearSession();
    final LogoutEvent e = new LogoutEvent();
    // Subscribers are notified only after clearSession has returned.
    _ctx.getEventBus().post(e);
  }
}
