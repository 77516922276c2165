package com.mivovo.mivovo.navigation;

import android.os.Bundle;

/**
 * Event for switching fragments and engaging browsing state.
 * <p>
 * This class is for passing event from navigation UI and also consumed by some detail fragments.
 * </p>
 */
public class NavigationEvent {
  /** an argument for providing a navigation search query */
  public static final String ARG_SEARCH_QUERY = "search_query";

  /** an argument for providing an explicit title */
  public static final String ARG_TITLE = "title";

  /** an argument for providing the relative path */
  public static final String ARG_PATH = "path";

  /** an argument for providing the fully resolved www path */
  public static final String ARG_WWW_PATH = "www_path";

  /** an argument for providing the fully resolved product path */
  public static final String ARG_PRODUCT_PATH = "product_path";

  /** an argument for providing the category id */
  public static final String ARG_CATEGORY_ID = "category_id";

  /** an argument for providing the human readable category code */
  public static final String ARG_CATEGORY_CODE = "category_code";

  /** an argument for setting the personalization flag */
  public static final String ARG_PERSONAL = "personal";

  /** an argument for providing the product id */
  public static final String ARG_PRODUCT_ID = "product_id";

  /** an argument for providing the p13n ref string */
  public static final String ARG_P13N_REF = "p13n_ref";

  /** an argument for providing the analytics page name */
  public static final String ARG_ANALYTICS_PAGE = "analytics_page";

  /** Fragments. */
  public enum PageType {
    /**
     * page selects the screen to show; the ARG_* keys above are stored in args.
     */
    BACK,
    SEARCH,
    SETTINGS,
    SETTINGS_WEBVIEW,
    BETA_OPTIONS,
    LANGUAGE_OPTIONS,
    CURRENCY_OPTIONS,
    SEARCH_RESULTS,
    PRODUCT_BROWSE,
    PRODUCT_DETAIL,
    HOME,
    LOOKBOOKS,
    WISHLIST,
    HEARTS,
    DESIGNERS,
    CHECKOUT,
    LOGIN,
    PAGES,
    CART,
    REVIEWS,
    BROWSER,
  }

  public final PageType page;

  /**
   * The reference is final but the Bundle stays mutable; callers add arguments after construction.
   */
  public final Bundle args;

  public NavigationEvent(PageType page) {
    // Starts with an empty Bundle so callers can put arguments straight into args.
    this(page, new Bundle());
  }

  public NavigationEvent(PageType page, Bundle args) {
    this.page = page;
    // The bundle is kept by reference, so later changes by the caller show through.
    this.args = args;
  }
}
