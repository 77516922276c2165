/*
 * Shows one product, which ProductDetailController fetches from the id, path and ref in the
 * fragment's arguments. The controller answers through showProductDetail or showProductNotFound.
 * The product and schemes are kept in fields, so when the view is destroyed and rebuilt,
 * onCreateView redraws from them without fetching again. The first display also posts the view
 * event, has the controller build and attach the picker and review child fragments, and starts the
 * review load. Add to bag and share act on the cell's selected SKU and the stored product.
 */
package com.mivovo.mivovo.details;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivovo.mivovo.R;
import com.mivovo.mivovo.SBApplicationContext;
import com.mivovo.mivovo.analytics.SBAnalyticsManager;
import com.mivovo.mivovo.cart.CartController;
import com.mivovo.mivovo.components.dialog.SBAlertDialog;
import com.mivovo.mivovo.components.models.ImageScheme;
import com.mivovo.mivovo.components.models.Product;
import com.mivovo.mivovo.components.models.Sku;
import com.mivovo.mivovo.navigation.NavigationEvent;
import com.mivovo.mivovo.products.ProductImageResolver;
import com.mivovo.mivovo.util.MetricConversionUtil;
import com.mivovo.mivovo.view.ImageCarousel;
import com.mivovo.mivovo.view.PageIndicator;

import java.util.List;

/**
 * A product's page: its images, designer, price and hearts (ProductDetailCell), the colour and
 * size pickers, Add to bag, and the reviews.
 */
public class ProductDetailFragment extends Fragment implements ProductDetailController.View {

    private SBApplicationContext _ctx;
    private ProductDetailController _controller;
    private ProductImageResolver _imageResolver;
    private ProductDetailCell _cell;
    private View _root;
    /**
     * Kept across view rebuilds; null until the controller's first answer, which addToBag and
     * share check.
     */
    private Product _product;
    private List<ImageScheme> _imageSchemes;
    /**
     * The pickers and reviews are added once; they come back with the page's view.
     */
    private boolean _sectionsAdded = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        _ctx = (SBApplicationContext) activity;
        // A new controller is created on each attach.
        _controller = new ProductDetailController(_ctx, this);
        _imageResolver = new ProductImageResolver(_ctx.getEnvironmentSettings());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _root = inflater.inflate(R.layout.fragment_product_detail, container, false);
        // A new cell per view, since the old one went with the destroyed view; showProductDetail
        // fills it.
        _cell = new ProductDetailCell(getActivity(), _imageResolver, new MetricConversionUtil(getActivity()));
        ((ViewGroup) _root.findViewById(R.id.product_detail_cell)).addView(_cell);

        _root.findViewById(R.id.product_add_to_bag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToBag();
            }
        });

        // Only the first view fetches; later views redraw the stored product.
        if (_product == null) {
            getProduct();
        } else {
            showProductDetail(_product, _imageSchemes);
        }
        return _root;
    }

    private void addToBag() {
        if (_product == null) {
            return;
        }
        Sku sku = _cell.getSelectedSku();
        SBAlertDialog dialog = new SBAlertDialog(getActivity());
        // A null size id means no size has been picked, so the alert says so and nothing is added.
        if (sku.size.id == null) {
            dialog.setMessage(getString(R.string.product_add_to_bag_missing_size));
            dialog.show();
            return;
        }
        // The dialog already holds the success message when it goes to the cart controller with
        // the product-detail origin.
        dialog.setMessage(getString(R.string.add_to_bag_success));
        _ctx.getCartController().addToCart(sku, dialog, CartController.CallOrigin.PRODUCT_DETAIL);
    }

    /**
     * Shares the product's page on the web.
     */
    public void share() {
        if (_product != null) {
            _ctx.getEventBus().post(SBAnalyticsManager.productDetailShareEvent(_product.id, _product.wwwUrl));
            // A plain-text ACTION_SEND carrying only the product's web URL, offered through the
            // system chooser with no title.
            Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, _product.wwwUrl);
            startActivity(Intent.createChooser(share, null));
        }
    }

    @Override
    public void getProduct() {
        Bundle args = getArguments();
        // A key missing from the arguments reaches the controller as null.
        _controller.reload(args.getString(NavigationEvent.ARG_PRODUCT_ID), args.getString(NavigationEvent.ARG_PRODUCT_PATH),
                args.getString(NavigationEvent.ARG_P13N_REF));
    }

    @Override
    public void showProductDetail(Product product, List<ImageScheme> imageSchemes) {
        // Stored before the view check, so an answer that arrives while no view exists is drawn by
        // the next onCreateView.
        _product = product;
        _imageSchemes = imageSchemes;
        if (_root == null) {
            return;
        }
        // The schemes are updated before setProduct so the cell resolves image URLs with them.
        _imageResolver.updateImageSchemes(imageSchemes);
        // The pager and page indicator are looked up in the current view each time, since a
        // rebuilt view holds new ones.
        _cell.setImagePager((ImageCarousel) _root.findViewById(R.id.product_image_pager));
        _cell.setProgressBar((PageIndicator) _root.findViewById(R.id.product_image_page_indicator));
        _cell.setProduct(product);

        // Runs once per fragment instance, so a rebuilt view neither posts a second view event nor
        // asks again for the child fragments and reviews.
        if (!_sectionsAdded) {
            _sectionsAdded = true;
            _ctx.getEventBus().post(SBAnalyticsManager.productDetailViewEvent(product.id));
            _controller.createFragments(product, _imageResolver, _cell.getColorPos(), _cell.getSizePos());
            _controller.attachFragments();
            // The second argument says whether any reviews exist: false when the summary is null
            // or its count is 0, true for a count of 3.
            _controller.loadProductReviews(product.id, product.productReviewSummary != null && product.productReviewSummary.reviewCount > 0);
        }
    }

    @Override
    public void showProductNotFound() {
        if (_root != null) {
            _root.findViewById(R.id.product_not_found).setVisibility(View.VISIBLE);
            _root.findViewById(R.id.product_add_to_bag).setVisibility(View.GONE);
        }
    }

    @Override
    public void updateSize(Integer sizePos) {
        _cell.updateSize(sizePos);
    }

    @Override
    public void updateImagePager(Integer colorPos) {
        _cell.updateImagePager(colorPos);
    }

    @Override
    public void resume() {
        // Everything the page shows is in place; nothing waits for the reviews
    }

    @Override
    public FragmentManager getMyFragmentManager() {
        // The pickers and reviews are child fragments; null is returned once the fragment is
        // detached.
        return getActivity() == null ? null : getChildFragmentManager();
    }

    @Override
    public boolean isActivityFinishing() {
        // A detached fragment counts as finishing, the same as a closing activity.
        return getActivity() == null || getActivity().isFinishing();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that answers arriving after the view is gone are only stored, since
        // showProductDetail and showProductNotFound check _root.
        _root = null;
    }
}
