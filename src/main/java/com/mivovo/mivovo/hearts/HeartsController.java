/*
 * Adds or removes a product's heart and keeps the button and the Product model in step.
 * processHeart picks the direction from the view's current state; adding needs a user token, and
 * without one a login navigation event is posted and no request is sent. Each request gets its own
 * Callback bound to that view and product, which toggles both only when the reply lists no errors.
 */
package com.mivovo.mivovo.hearts;

import com.mivovo.mivovo.SBApplicationContext;
import com.mivovo.mivovo.analytics.SBAnalyticsManager;
import com.mivovo.mivovo.components.api.ApiClient;
import com.mivovo.mivovo.components.api.HeartResponse;
import com.mivovo.mivovo.components.api.impl.DefaultApiResponseCallback;
import com.mivovo.mivovo.components.models.HeartItems;
import com.mivovo.mivovo.components.models.Product;
import com.mivovo.mivovo.navigation.NavigationEvent;

import java.io.IOException;

public class HeartsController {

  public interface View {
    public void toggleHeart();
    public boolean isHearted();
    public boolean wasChanged();
  }

  private class Callback extends DefaultApiResponseCallback<HeartResponse>
                       implements ApiClient.Callback<HeartResponse> {
    private View _view;
    private Product _product;

    public Callback(View view, Product product) {
      super(_ctx);
      _view = view;
      _product = product;
    }

    @Override
    public void onSuccess(HeartResponse heartResponse) {
      // A reply with errors is routed to onFailure with a new IOException, so neither the view nor
      // the product is toggled.
      if(heartResponse.errors.isEmpty()) {
        _view.toggleHeart();
        _product.toggleHeart();
      } else {
        onFailure(new IOException());
      }
    }
  }

  private SBApplicationContext _ctx;

  public HeartsController(SBApplicationContext ctx) {
    _ctx = ctx;
  }

  public void processHeart(Product product, View view) {
    if(view.isHearted()){
      unheartItem(product, view);
    } else {
      heartItem(product, view);
    }
  }

  public void heartItem(Product product, View view) {
    // Without a user token the user is sent to login and the item is not hearted.
    if (!_ctx.getEnvironmentSettings().hasUserToken()) {
      // Only attempt login if the user is not logged in
      NavigationEvent e = new NavigationEvent(NavigationEvent.PageType.LOGIN);
      _ctx.getEventBus().post(e);
    } else {
      HeartItems heartItems = new HeartItems();
      // The heart is recorded against the product's default colour.
      heartItems.addItem(product.id, product.getDefaultColor().id);
      _ctx.getApiClient().heartItemAdd(heartItems, new Callback(view, product));
      // The analytics event is posted as soon as the request is sent, whatever the reply turns out
      // to be.
      _ctx.getEventBus().post(SBAnalyticsManager.addHeartEvent(product.id));
    }
  }

  public void unheartItem(Product product, View view) {
    _ctx.getApiClient().heartItemDelete(product.id, new Callback(view, product));
    _ctx.getEventBus().post(SBAnalyticsManager.removeHeartEvent(product.id));
  }
}
