/*
 * Fetches server feature flags once and answers yes/no questions about them. The constructor
 * starts the request; when it succeeds, the callback merges the returned map into _features. Until
 * then, or if a flag is absent or false, each query returns false, so callers asked early see
 * every feature as off.
 */
package com.mivovo.mivovo.features;

import com.mivovo.mivovo.SBApplicationContext;
import com.mivovo.mivovo.components.api.ApiClient;
import com.mivovo.mivovo.components.api.FeaturesResponse;
import com.mivovo.mivovo.components.api.impl.DefaultApiResponseCallback;
import com.mivovo.mivovo.components.util.BaseManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FeaturesManager extends BaseManager {
  /**
   * These strings are the keys looked up in the server's features map.
   */
  private final String ORDER_HISTORY = "orderHistory";
  private final String MY_ACCOUNT = "myAccount";
  private final String REGISTRATION_AUTO_CLOSE = "registrationAutoClose";
  private SBApplicationContext _ctx;
  private Map<String,Boolean> _features = new HashMap<String,Boolean>();

  private class Callback extends DefaultApiResponseCallback<FeaturesResponse>
                        implements ApiClient.Callback<FeaturesResponse> {
    public Callback() { super(_ctx); }

    @Override
    public void onSuccess(FeaturesResponse featuresResponse) {
      super.onSuccess(featuresResponse);
      // putAll overwrites keys present in the reply and keeps any others already stored.
      _features.putAll(featuresResponse.features);
    }

    @Override
    public void onFailure(IOException ioe) {
      super.onFailure(ioe);
    }
  }

  public FeaturesManager(SBApplicationContext context) {
    super(context);
    _ctx = context;
    _ctx.getApiClient().getFeatures(new Callback());
  }

  private boolean isFeatureEnabled(String feature) {
    // A missing key yields false; for example, orderHistorySupported() returns false before the
    // reply arrives.
    return _features.containsKey(feature) && _features.get(feature);
  }

  public boolean orderHistorySupported() {
    return isFeatureEnabled(ORDER_HISTORY);
  }

  public boolean wantRegistrationAutoClose() {
    return isFeatureEnabled(REGISTRATION_AUTO_CLOSE);
  }

  public boolean myAccountSupported() {
    return isFeatureEnabled(MY_ACCOUNT);
  }
}
