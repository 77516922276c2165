/*
 * Shows the wish list as the view of a WishlistController, or a sign-in prompt when the
 * environment settings hold no user token. With a token, onCreateView starts a load behind a wait
 * dialog. The controller answers through showWishlist, which stores the share link, updates the
 * image schemes used by the adapter's resolver, refills the adapter and toggles the empty view.
 * onAttach builds the controller, the resolver and the adapter, which share that resolver, and
 * onDestroy releases the adapter's references.
 */
package com.mivovo.mivovo.wishlist;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mivovo.mivovo.R;
import com.mivovo.mivovo.SBApplicationContext;
import com.mivovo.mivovo.analytics.SBAnalyticsManager;
import com.mivovo.mivovo.components.dialog.WaitDialog;
import com.mivovo.mivovo.components.models.ImageScheme;
import com.mivovo.mivovo.components.models.WishList;
import com.mivovo.mivovo.navigation.NavigationEvent;
import com.mivovo.mivovo.products.ProductImageResolver;

import java.util.List;

/**
 * The signed-in user's wish list (remove, move to the bag, open the product), or a prompt to
 * sign in.
 */
public class WishListFragment extends Fragment implements WishlistController.View {

    private SBApplicationContext _ctx;
    private WishlistController _controller;
    private ProductImageResolver _imageResolver;
    private WishListAdapter _adapter;
    private WaitDialog _waitDialog;
    private View _emptyView;
    /**
     * Set by each showWishlist; share does nothing while it is null or empty.
     */
    private String _shareLink;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        _ctx = (SBApplicationContext) activity;
        _controller = new WishlistController(_ctx, this);
        _imageResolver = new ProductImageResolver(_ctx.getEnvironmentSettings());
        // Created with the activity, so it exists even when only the prompt is shown.
        _adapter = new WishListAdapter(activity, _controller, _imageResolver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The token is checked once per view creation, so the choice between prompt and list holds
        // for the life of that view.
        if (!_ctx.getEnvironmentSettings().hasUserToken()) {
            View prompt = inflater.inflate(R.layout.fragment_sign_in_prompt, container, false);
            prompt.findViewById(R.id.sign_in_prompt_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _ctx.getEventBus().post(SBAnalyticsManager.WISHLIST_LOGIN_CLICK_EVENT);
                    _ctx.getEventBus().post(new NavigationEvent(NavigationEvent.PageType.LOGIN));
                }
            });
            return prompt;
        }
        View root = inflater.inflate(R.layout.fragment_wishlist, container, false);
        _emptyView = root.findViewById(R.id.wishlist_empty);
        ((ListView) root.findViewById(R.id.wishlist_list)).setAdapter(_adapter);
        // Each new list view triggers a load with the wait dialog shown.
        getWishlist(true);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        _ctx.getEventBus().post(SBAnalyticsManager.PAGE_VIEW_WISHLIST_EVENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the adapter drop what it holds once the fragment is destroyed.
        _adapter.clearReferences();
    }

    /**
     * Shares the list's link.
     */
    public void share() {
        // With no link yet, e.g. before the first load, the call is ignored.
        if (_shareLink != null && !_shareLink.isEmpty()) {
            _ctx.getEventBus().post(SBAnalyticsManager.wishlistShareClickEvent(_shareLink));
            Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, _shareLink);
            // A null chooser title leaves the system's default title.
            startActivity(Intent.createChooser(share, null));
        }
    }

    @Override
    public void showWishlist(WishList wishList, List<ImageScheme> imageSchemes, String shareLink) {
        // The dialog closes first, even when wishList is null.
        hideWaitDialog();
        _shareLink = shareLink;
        // The schemes are updated before the items are added, so rows drawn after addAll resolve
        // images with the new schemes.
        _imageResolver.updateImageSchemes(imageSchemes);
        _adapter.clear();
        // A null list counts as empty: the adapter stays cleared and the empty view shows.
        if (wishList != null) {
            _adapter.addAll(wishList.items);
        }
        _emptyView.setVisibility(_adapter.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void getWishlist(boolean shouldShowProgress) {
        if (shouldShowProgress) {
            // A single dialog is created lazily and reused for later loads.
            if (_waitDialog == null) {
                _waitDialog = new WaitDialog(getActivity());
            }
            _waitDialog.show();
        }
        // The load runs whether or not the dialog was shown; with false it runs without one.
        _controller.loadWishlist();
    }

    @Override
    public void hideWaitDialog() {
        if (_waitDialog != null) {
            _waitDialog.dismiss();
        }
    }
}
