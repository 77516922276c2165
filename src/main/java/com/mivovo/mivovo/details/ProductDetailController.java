/*
 * Loads one product by path or id and shows it or a not-found state through View, then loads its
 * reviews and hands them to a supplied ReviewView or to a ReviewsFragment it adds itself. It also
 * builds the swatch and size fragments, attaches and removes them once per attach cycle, and
 * relays each one's selection changes to the other and to View. The shared _product is set only by
 * the product callback, and the review fragment path reads it, so reviews must be requested after
 * the product has arrived. createFragments must run before attachFragments, swatchUpdated or
 * sizeUpdated.
 */
package com.mivovo.mivovo.details;

import android.app.FragmentManager;

import com.mivovo.mivovo.R;
import com.mivovo.mivovo.SBApplicationContext;
import com.mivovo.mivovo.components.api.ApiClient;
import com.mivovo.mivovo.components.api.ProductReviewsResponse;
import com.mivovo.mivovo.components.api.ProductsResponse;
import com.mivovo.mivovo.components.api.impl.DefaultApiResponseCallback;
import com.mivovo.mivovo.components.models.ImageScheme;
import com.mivovo.mivovo.components.models.Product;
import com.mivovo.mivovo.components.models.ProductReview;
import com.mivovo.mivovo.products.ProductImageResolver;

import java.io.IOException;
import java.util.List;

/**
 * Product detail page event processing.
 */
public class ProductDetailController {

  // Views interface
  public interface View {
    void showProductDetail(Product product, List<ImageScheme> imageSchemes);
    void showProductNotFound();
    void updateSize(Integer sizePos);
    void updateImagePager(Integer colorPos);
    void resume();
    FragmentManager getMyFragmentManager();
    boolean isActivityFinishing();
    void getProduct();
  }

  public interface ReviewView {
    void loadReviews( List<ProductReview> reviews);
  }

  public interface SwatchSizeView {
    void onChange(Integer pos);
  }

  /**
   * Created once in the constructor and reused for every reviews request, including the empty
   * reply built locally when the server is skipped.
   */
  private class ProductReviewsCallback extends DefaultApiResponseCallback<ProductReviewsResponse>
     implements ApiClient.Callback<ProductReviewsResponse> {
    public ProductReviewsCallback() {
      super(_ctx);
    }

    @Override
    public void onSuccess(ProductReviewsResponse productReviewsResponse) {
      super.onSuccess(productReviewsResponse);

      // An empty list resumes the page; otherwise a supplied ReviewView wins, and a fragment is
      // added only while the activity is not finishing.
      if(!productReviewsResponse.reviews.isEmpty()) {
        if (_reviewView != null) {
          _reviewView.loadReviews(productReviewsResponse.reviews);
        } else if (!_view.isActivityFinishing()) {
          _reviewsFragment = ReviewsFragment.newInstance();
          // Reads _product, so this branch depends on a product reply having been handled first.
          _reviewsFragment.setReviews(_product.id, productReviewsResponse.reviews, _product.productReviewSummary.reviewCount,
            _product.productReviewSummary.reviewImage, true);
          FragmentManager fragmentManager = _view.getMyFragmentManager();
          // commitAllowingStateLoss does not throw if the activity state was already saved, but
          // the addition can then be lost on restore.
          fragmentManager.beginTransaction().add(R.id.detail_content_root, _reviewsFragment).commitAllowingStateLoss();
        }
      } else {
        if (_view != null)
          _view.resume();
      }
    }

    @Override
    public void onFailure(IOException ioe) {
      super.onFailure(ioe);
    }
  }

  private class ProductDetailCallback extends DefaultApiResponseCallback<ProductsResponse>
    implements ApiClient.Callback<ProductsResponse> {

    public ProductDetailCallback() {
      super(_ctx);
    }

    @Override
    public void onSuccess(ProductsResponse response) {
      super.onSuccess(response);

      // An empty list means not found; otherwise only the first product is kept and shown.
      if(response.products.isEmpty()) {
        _view.showProductNotFound();
      } else {
        _product = response.products.get(0);

        _view.showProductDetail(_product, response.imageSchemes);
      }
    }
  }

  // Reviews view. If not provided, a Fragment will be created
  private ReviewView _reviewView;

  /**
   * Written by ProductDetailCallback and read by the reviews callback when it builds a
   * ReviewsFragment.
   */
  private Product _product;
  private ProductSwatchFragment _swatchFragment;
  private ProductSizeFragment _sizeFragment;
  /**
   * Set only when no ReviewView was supplied, which lets removeAttachedFragments know whether
   * there is a reviews fragment to remove.
   */
  private ReviewsFragment _reviewsFragment;
  // Used to handle the swatch fragment updates
  private SwatchSizeView _sizeView;
  private SwatchSizeView _swatchView;

  private ProductReviewsCallback _reviewsCallback;

  private final SBApplicationContext _ctx;
  private final View _view;
  /**
   * Keeps the swatch and size fragments from being added twice; set only after they are added,
   * cleared only after their removal is committed.
   */
  private boolean _attached = false;

public ProductDetailController(SBApplicationContext ctx, View view) {
  _ctx = ctx;
  _view = view;
  _reviewsCallback = new ProductReviewsCallback();
}

public void setReviewView(ReviewView view) {
  this._reviewView = view;
}

/**
 * Given either the ID or the Path, call into the Product APIs and
 * reload the product detail page.
 * @param id Provided ID from deeplinks or product pages
 * @param path Provided path from deeplinks or product pages
 * @param ptypeRefTag p13n ref tag
 */
public void reload(String id, String path, String ptypeRefTag) {
  // A non-null path wins; the id is used only when path is null, even if the id is null too.
  if(path != null) {
    _ctx.getApiClient().productsByPath(path, ptypeRefTag, new ProductDetailCallback());
  } else {
    _ctx.getApiClient().productsById(id, ptypeRefTag, new ProductDetailCallback());
  }
}

public void loadProductReviews(String productId, boolean hasReviewCount) {
  // With no review count the network call is skipped and the page continues through the same
  // callback path.
  if(hasReviewCount) {
    _ctx.getApiClient().productsReviews(productId, _reviewsCallback);
  } else {
    fakeReviewCallback();
  }
}

/**
 * Continues loading the page with an empty reviews response, without calling the server.
 */
private void fakeReviewCallback() {
  // Passes through the same onSuccess as a server reply, so which branch runs depends on this
  // response's reviews list.
  _reviewsCallback.onSuccess(new ProductReviewsResponse());
}

/**
 * Both fragments get this controller, so their changes come back through swatchUpdated and
 * sizeUpdated.
 */
public void createFragments(Product product, ProductImageResolver imageResolver, int defColor, int defSize)  {
  _swatchFragment = ProductSwatchFragment.newInstance(this, product, imageResolver, defColor, defSize);
  _sizeFragment = ProductSizeFragment.newInstance(this, product, defColor, defSize);
  _swatchView = _swatchFragment;
  _sizeView = _sizeFragment;
}

public void attachFragments() {
   // Check for the activity being finished
    if(_view != null && !_attached && !_view.isActivityFinishing())
    {
        FragmentManager fragmentManager = _view.getMyFragmentManager();

        // The casts below rely on these fields holding the fragments assigned in createFragments.
        if(_swatchView != null && _sizeView != null)  {

            // Add the swatches
            fragmentManager.beginTransaction()
              .add(R.id.product_swatch_layout_container, (ProductSwatchFragment) _swatchView)
              .add(R.id.product_size_layout_container, (ProductSizeFragment)_sizeView)
              .commitAllowingStateLoss();

            _attached = true;
        }
    }
}

public void removeAttachedFragments() {
  boolean haveSwatches = (_sizeFragment != null && _swatchFragment != null);

  // Check for the views
  if (haveSwatches && _view != null && _attached) {
    // Check for the fragment manager
    FragmentManager fragmentManager = _view.getMyFragmentManager();
    if (fragmentManager != null && !_view.isActivityFinishing()) {
      fragmentManager.beginTransaction().remove(_swatchFragment).remove(_sizeFragment).commit();
      // Only present when this controller added the reviews fragment itself, because no ReviewView
      // was set.
      if(_reviewsFragment != null) {
        fragmentManager.beginTransaction().remove(_reviewsFragment).commit();
      }
      _attached = false;
    }
  }
}

/**
 * A colour pick is passed to the size fragment and moves the image pager; the size fragment must
 * exist, so createFragments has to run first.
 */
public void swatchUpdated(Integer colorPos) {
    _sizeView.onChange(colorPos);
    _view.updateImagePager(colorPos);  
}

/**
 * The mirror of swatchUpdated: a size pick is passed to the swatch fragment and to View.
 */
public void sizeUpdated(Integer sizePos) {
  _swatchView.onChange(sizePos);
  _view.updateSize(sizePos);
}

}
