package com.mivovo.mivovo.navigation;

import android.app.Activity;

import com.mivovo.mivovo.R;
import com.mivovo.mivovo.SBApplicationContext;
import com.mivovo.mivovo.analytics.SBAnalyticsManager;
import com.mivovo.mivovo.components.api.ApiClient;
import com.mivovo.mivovo.components.api.CategoriesResponse;
import com.mivovo.mivovo.components.api.impl.DefaultApiResponseCallback;
import com.mivovo.mivovo.components.models.Category;
import com.mivovo.mivovo.components.util.DataStore;
import com.mivovo.mivovo.settings.language.LanguageEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Controller is responsible for fetching navigation data from network and local store.
 */
public class NavigationController {

  /** View interface for this controller. */
  public interface View {
    /** instructs navigation to display the parent level */
    void popToParent();

    /** instructs navigation to display the root level */
    void popToRoot();

    /** sets tree root node */
    void setRootCategory(Category root);
  }

  /** conservative estimate for the number of personalized categories */
  final int NUM_EXPECTED_PERSONALIZED_CATEGORIES = 3;

  /** conservative estimate for the average number of categories */
  final int NUM_EXPECTED_CATEGORIES = 10;

  /** Storage location for the navigation tree. */
  private final static String ROOTCATEGORY = "home";

  /** Reference to the UI component. */
  private final View _view;

  /** Reference to a data storage manager. */
  private final DataStore _db;

  /** Reference to the root of the navigation tree. */
  private RootCategory _root;

  /** Reference to the application's context. */
  private final SBApplicationContext _ctx;

  /** Temporary list that holds categories when they're fetched from the network. */
  private List<Category> _categories;

  /** Temporary list that holds personalized categories when they're fetched from the network. */
  private List<Category> _personalizedCategories;

  /** Flag indicating if we're starting up for the first time. */
  private boolean _startup = false;

  /** Constructor. */
  public NavigationController(SBApplicationContext ctx, View view) {
    _ctx = ctx;
    _view = view;
    // Both lists live as long as the controller. The callbacks clear and refill these same
    // instances, and the root is built from them.
    _categories = new ArrayList<Category>(NUM_EXPECTED_CATEGORIES); // hold categories here temporarily
    _personalizedCategories = new ArrayList<Category>(NUM_EXPECTED_PERSONALIZED_CATEGORIES); // hold p13n categories here temporarily
    _db = _ctx.getSharedPreferences();
    // The tree cached from an earlier run. It is null when nothing has been saved yet.
    _root = _db.findById(ROOTCATEGORY, RootCategory.class);

    // Registered once, in the constructor; onEvent receives language changes.
    _ctx.getEventBus().register(this); // subscribe to global events
    // Makes the first reload post a single HOME navigation event.
    _startup = true;
  }

  /**
   * Requires _view to be a NavigationFragment and the context to be an Activity. The detach and
   * attach rebuild the fragment's views, and the forced reload fetches the categories in the new
   * language.
   */
  public void onEvent(LanguageEvent event) {
    // detach and re-attach the fragment: the detach is carried out first, or the view is kept
    ((Activity)_ctx).getFragmentManager()
      .beginTransaction()
      .detach((NavigationFragment)_view)
      .commit();
    ((Activity)_ctx).getFragmentManager().executePendingTransactions();
    ((Activity)_ctx).getFragmentManager()
      .beginTransaction()
      .attach((NavigationFragment)_view)
      .commit();
    reload(true);
  }

  /** Refreshes the navigation data from the network, if needed or forced. */
  public void reload(boolean forceNetwork) {
    // Two independent requests. Each callback rebuilds the root by itself, so the tree is rebuilt
    // twice, and the first rebuild still uses the other list's earlier contents.
    if (shouldRequestCategories(forceNetwork)) {
      ApiClient api = _ctx.getApiClient();
      api.categories(new Callback(_categories, false));
      api.categoriesForPersonalization(new Callback(_personalizedCategories, true));
    }
    // The cached tree is shown at once, even while a refresh is in flight.
    if (_root != null) {
      _view.setRootCategory(_root);
    }

    if (_startup) {
      _startup = false;
      NavigationEvent e = new NavigationEvent(NavigationEvent.PageType.HOME);
      _ctx.getEventBus().post(e);
    }
  }

  /** Decides if data from the network is needed. */
  private boolean shouldRequestCategories(boolean forceNetwork) {
    // A network fetch happens when there is no cached tree, when it has no children or only three
    // or fewer, when it is older than five hours, or when forced.
    return _root == null
      || _root.hasNoChildren()
      || _root.children.size() <= 3
      || isOutOfDate(_root.createdAt)
      || forceNetwork;
  }

  /** Decides if categories need to be refreshed from the network (older than 5 hours). */
  private boolean isOutOfDate(Date when) {
    final long now = System.currentTimeMillis();
    // 18000000 ms = 5 × 60 × 60 × 1000, which is 5 hours. A tree created at 09:00 becomes out of
    // date just after 14:00. when must not be null.
    return when.getTime() + 18000000L < now;
  }

  /** Reconstructs the root tree node when new data is available. */
  private void updateRootCategory() {
    String name = _ctx.getRootContext().getString(R.string.drawer_home);
    // Built from both lists as they are now. After a failure, that means whatever they held
    // before.
    _root = new RootCategory(name, _categories, _personalizedCategories);
    _view.setRootCategory(_root);
    // Saved after every rebuild, including one that follows a failed request.
    _db.save(ROOTCATEGORY, _root); // persist data to local store
  }

  // ------------------------------------------------------------------------
  // API callbacks
  // ------------------------------------------------------------------------

  /** CategoriesResponse is converted into a Category list. */
  private class Callback extends DefaultApiResponseCallback<CategoriesResponse>
  implements ApiClient.Callback<CategoriesResponse> {

    private final List<Category> _categories;
    private final boolean _isPersonalized;

    public Callback(List<Category> listToUpdate, boolean isPersonalized) {
      super(_ctx);
      _categories = listToUpdate;
      _isPersonalized = isPersonalized;

      if (isPersonalized) {
        for (Category category: _categories) {
          category.isPersonal = true;
        }
      }
    }

    @Override
    public void onSuccess(CategoriesResponse result) {
      super.onSuccess(result);
      // The contents are replaced in place, so the list shared with the controller sees the new
      // data.
      _categories.clear();
      _categories.addAll(result.categories);
      if (_isPersonalized) {
        for (Category category: _categories) {
          category.isPersonal = true;
        }
      }
      updateRootCategory();
    }

    @Override
    public void onFailure(IOException e) {
      super.onFailure(e);
      // Rebuilds even on failure, so the view still receives a tree from the earlier list
      // contents.
      updateRootCategory();
    }
  }

  // ------------------------------------------------------------------------
  // UI events
  // ------------------------------------------------------------------------

  /** Creates an event representative of the navigation action requested. */
  public NavigationEvent createNavigationEvent(NavigationNode node) {
    // Checks run in order and the first match wins. Home and app-more are matched by id, the
    // others by code. categoryId must not be null, while categoryCode may be.
    final String categoryId = node.category.id;
    final String categoryCode = node.category.code;
    final NavigationEvent e;

    if (categoryId.equals("home")) {
      e = new NavigationEvent(NavigationEvent.PageType.HOME);
      _ctx.getEventBus().post(SBAnalyticsManager.NAV_HOME_CLICK_EVENT);
    } else if (Objects.equals(categoryCode, "designerindex")) {
      e = new NavigationEvent(NavigationEvent.PageType.DESIGNERS);
      e.args.putString(NavigationEvent.ARG_CATEGORY_CODE, node.category.code);
      _ctx.getEventBus().post(SBAnalyticsManager.NAV_DESIGNERS_CLICK_EVENT);
    } else if (Objects.equals(categoryCode, "lookbook")) {
      e = new NavigationEvent(NavigationEvent.PageType.LOOKBOOKS);
      e.args.putString(NavigationEvent.ARG_CATEGORY_CODE, node.category.code);
      _ctx.getEventBus().post(SBAnalyticsManager.NAV_LOOKBOOKS_CLICK_EVENT);
    } else if (Objects.equals(categoryCode, "myhearts")) {
      e = new NavigationEvent(NavigationEvent.PageType.HEARTS);
      // Hearts gets an explicit null title, unlike the browse fallback.
      e.args.putString(NavigationEvent.ARG_TITLE, null);
      e.args.putString(NavigationEvent.ARG_CATEGORY_CODE, node.category.code);
      e.args.putString(NavigationEvent.ARG_CATEGORY_ID, categoryId);
      e.args.putString(NavigationEvent.ARG_PATH, node.category.links.products);
      e.args.putBoolean(NavigationEvent.ARG_PERSONAL, node.category.isPersonal);
      _ctx.getEventBus().post(SBAnalyticsManager.NAV_HEARTS_CLICK_EVENT);
    } else if (categoryId.equals("app-more")) {
      e = new NavigationEvent(NavigationEvent.PageType.SETTINGS);
      e.args.putString(NavigationEvent.ARG_CATEGORY_CODE, node.category.code);
      _ctx.getEventBus().post(SBAnalyticsManager.NAV_SETTINGS_CLICK_EVENT);
    } else if (Objects.equals(categoryCode, "MyWishList")) {
      e = new NavigationEvent(NavigationEvent.PageType.WISHLIST);
      e.args.putString(NavigationEvent.ARG_CATEGORY_CODE, node.category.code);
      _ctx.getEventBus().post(SBAnalyticsManager.NAV_WISHLIST_CLICK_EVENT);
    } else {
      // Any other category opens product browsing. Its literal title is used both as the page
      // title and in the analytics event.
      e = new NavigationEvent(NavigationEvent.PageType.PRODUCT_BROWSE);
      e.args.putString(NavigationEvent.ARG_CATEGORY_CODE, node.category.code);
      e.args.putString(NavigationEvent.ARG_CATEGORY_ID, categoryId);
      e.args.putString(NavigationEvent.ARG_PATH, node.category.links.products);
      e.args.putBoolean(NavigationEvent.ARG_PERSONAL, node.category.isPersonal);
      e.args.putString(NavigationEvent.ARG_TITLE, node.getLiteralTitle());
      _ctx.getEventBus().post(SBAnalyticsManager.navigationBrowseClickEvent(categoryId, node.category.code, node.getLiteralTitle()));
    }

    return e;
  }
}
