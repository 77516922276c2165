/*
 * Drives whole user journeys through MainActivity under Robolectric, each started with
 * ShopStand.launch: a product page, the wish list, my hearts and the designers list. Tests that
 * need an account call ShopStand.signIn first. They seed server data through the application's API
 * client and block on a Reply's await, so the data exists before the screen loads it. Each step
 * waits with ShopStand.idleUntil on a visible condition before it acts. Analytics are checked by
 * registering a ShopStand.Posted on the activity's event bus and filtering its SBAnalyticsEvents
 * by name.
 */
package com.mivovo.mivovo.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivovo.mivovo.MainActivity;
import com.mivovo.mivovo.R;
import com.mivovo.mivovo.SBApplication;
import com.mivovo.mivovo.ShopStand;
import com.mivovo.mivovo.ShopStand.Reply;
import com.mivovo.mivovo.analytics.SBAnalyticsEvent;
import com.mivovo.mivovo.components.api.HeartResponse;
import com.mivovo.mivovo.components.api.WishlistResponse;
import com.mivovo.mivovo.components.dialog.SBAlertDialog;
import com.mivovo.mivovo.components.models.CartItems;
import com.mivovo.mivovo.components.models.HeartItems;
import com.mivovo.mivovo.designers.DesignersFragment;
import com.mivovo.mivovo.hearts.MyHeartsFragment;
import com.mivovo.mivovo.login.LoginFragment;
import com.mivovo.mivovo.products.BrowseFragment;
import com.mivovo.mivovo.view.ExpandableView;
import com.mivovo.mivovo.view.ReviewView;
import com.mivovo.mivovo.wishlist.WishListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Product detail, wish list, my hearts and designers, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {

    private static SBApplication app() {
        return (SBApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Waits until the carousel has built at least one page, then taps that first page. Without the
     * wait, getChildAt(0) would be null.
     */
    private static View tapFirstPage(View carousel) {
        ShopStand.idleUntil(() -> ((ViewGroup) carousel).getChildCount() > 0);
        ((ViewGroup) carousel).getChildAt(0).performClick();
        return carousel;
    }

    /**
     * True only when the newest dialog is the app's own alert and a view in it shows this text. An
     * older alert lying under a newer dialog does not count.
     */
    private static boolean alertShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof SBAlertDialog && ShopStand.showsText(dialog.getWindow().getDecorView(), text);
    }

    /**
     * Returns the first child of a container, such as the row of swatch or size buttons. It is
     * null while the container is still empty, which the waits below test for.
     */
    private static ViewGroup child(MainActivity activity, int container) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(container)).getChildAt(0);
    }

    @Test
    public void productPagePicksAddsWishesReviewsAndZooms() {
        // The product flow adds to the wish list, so the test signs in first.
        ShopStand.signIn("paula");
        MainActivity activity = ShopStand.launch();
        ShopStand.tapMenu(activity, "Clothing");
        ShopStand.tapMenu(activity, "Dresses");
        ShopStand.idleUntil(() -> activity.getVisibleFragment() instanceof BrowseFragment && activity.findViewById(R.id.assortment_grid) != null
                && ((GridView) activity.findViewById(R.id.assortment_grid)).getChildCount() > 0);
        GridView grid = (GridView) activity.findViewById(R.id.assortment_grid);
        // Tapping a picture in the first browse cell opens that product. The wait requires the
        // size row to be built, not just the fragment shown.
        tapFirstPage(grid.getChildAt(0).findViewById(R.id.browse_cell_image_carousel));
        ShopStand.idleUntil(() -> activity.getVisibleFragment() instanceof ProductDetailFragment
                && activity.findViewById(R.id.product_size_layout_container) != null
                && child(activity, R.id.product_size_layout_container) != null);

        // Adding to the bag with no size chosen must stop at the size alert.
        activity.findViewById(R.id.product_add_to_bag).performClick();
        assertTrue(alertShows("Please select a size."));

        // The second swatch is ivory. Choosing it rewrites the price line so that it starts with
        // the colour name.
        child(activity, R.id.product_swatch_layout_container).getChildAt(1).performClick();
        assertTrue(((TextView) activity.findViewById(R.id.product_price)).getText().toString().startsWith("Ivory:"));
        // Once the second size is chosen, the add goes through and the bag badge reads 1.
        child(activity, R.id.product_size_layout_container).getChildAt(1).performClick();
        activity.findViewById(R.id.product_add_to_bag).performClick();
        TextView count = (TextView) activity.findViewById(R.id.cart_item_count);
        ShopStand.idleUntil(() -> count.getText().toString().equals("1"));

        activity.findViewById(R.id.product_wishlist_button).performClick();
        ShopStand.idleUntil(() -> alertShows("Added to your wish list."));
        Reply<WishlistResponse> wishlist = new Reply<>();
        app().getApiClient().wishlists(wishlist);
        // The wish list add is checked on the server side. The saved SKU joins the product, the
        // chosen colour and the chosen size as P101-ivory-S.
        assertEquals("P101-ivory-S", wishlist.await().wishlists.get(0).items.get(0).sku.id);

        // Tapping a detail picture opens the full-screen pager dialog. It is dismissed so that the
        // pinch below starts from the product page.
        tapFirstPage(activity.findViewById(R.id.product_image_pager));
        ShopStand.idleUntil(() -> activity.getFragmentManager().findFragmentByTag("image_pager_dialog") instanceof ImagePagerFragment);
        ((ImagePagerFragment) activity.getFragmentManager().findFragmentByTag("image_pager_dialog")).dismiss();

        // A pinch on a picture opens the zoom once
        ShopStand.Posted posted = new ShopStand.Posted();
        activity.getEventBus().register(posted);
        pinch(((ViewGroup) activity.findViewById(R.id.product_image_pager)).getChildAt(0));
        // The pinch holds several move steps, yet exactly one carousel event must be posted, so
        // one gesture opens the zoom only once.
        assertEquals(1, events(posted, "detail_image_carousel").size());
        ((ImagePagerFragment) activity.getFragmentManager().findFragmentByTag("image_pager_dialog")).dismiss();

        // The page's reviews section opens from its header below it: the first reviews and "see all"
        ShopStand.idleUntil(() -> ShopStand.showsText(activity.findViewById(R.id.detail_content_root), "Beautiful drape"));
        // The Reviews text may sit deep inside the header. Walking up its parents reaches the
        // enclosing ExpandableView, whose button opens the section.
        View header = findButton(activity.findViewById(R.id.detail_content_root), "Reviews");
        while (!(header instanceof ExpandableView)) header = (View) header.getParent();
        header.findViewById(R.id.expandable_button).performClick();
        View seeAll = findButton(activity.findViewById(R.id.detail_content_root), "See all reviews");
        int[] at = new int[2];
        // The section may still be opening when this runs. See all is tapped only once it has a
        // width and lies wholly inside the window.
        ShopStand.idleUntil(() -> {
            seeAll.getLocationOnScreen(at);
            return seeAll.getWidth() > 0 && at[0] >= 0 && at[0] + seeAll.getWidth() <= activity.getWindow().getDecorView().getWidth();
        });
        seeAll.performClick();
        // The full reviews screen must hold exactly two ReviewView items.
        ShopStand.idleUntil(() -> activity.getVisibleFragment() instanceof ReviewsFragment
                && activity.getVisibleFragment().getView() != null
                && reviews(activity.getVisibleFragment().getView()) == 2);
    }

    /** Two fingers that move apart, in steps. */
    private static void pinch(View view) {
        // Pointer 0 starts at x 150 and pointer 1 at x 170, and each moves 10 px outward per step.
        // At step 10 they are at 50 and 270, so 220 px apart instead of 20. Step 0 puts the second
        // pointer down and step 10 lifts it, with pointer index 1 encoded in the action bits; the
        // steps between are moves.
        long now = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        fingers[1].id = 1;
        for (int step = 0; step <= 10; step++) {
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            at[0].x = 150 - 10 * step;
            at[1].x = 170 + 10 * step;
            at[0].y = at[1].y = 200;
            int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : step == 10 ? MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            // Each event shares one down time and its event time advances 20 ms per step. The
            // arguments are two pointers with no meta state, no buttons, precision 1 and no flags.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 20, action, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    /**
     * Searches depth first for the first TextView whose text equals the string exactly, and
     * returns null if there is none. Buttons extend TextView, so it finds them too.
     */
    private static View findButton(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Counts ReviewView instances anywhere in the tree by recursion, including ones nested inside
     * other ReviewViews.
     */
    private static int reviews(View view) {
        int count = view instanceof ReviewView ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) count += reviews(((ViewGroup) view).getChildAt(i));
        }
        return count;
    }

    @Test
    public void wishListRemovesAndMovesToTheBag() {
        ShopStand.signIn("wendy");
        // Sold out, three left, and plenty
        CartItems items = new CartItems();
        // Each item is a product, a colour and a size. The list is seeded on the server and
        // awaited, so the screen reads all three items when it opens.
        items.addItem("P101", "black", "M");
        items.addItem("P102", "navy", "L");
        items.addItem("P203", "camel", "M");
        Reply<WishlistResponse> seeded = new Reply<>();
        app().getApiClient().wishlistItemAdd(items, seeded);
        seeded.await();
        // The bag already holds one item, so the final move is checked by the badge going to 2.
        ShopStand.seedBag("P204/navy/M");

        MainActivity activity = ShopStand.launch();
        ShopStand.tapMenu(activity, "My Wish List");
        ShopStand.idleUntil(() -> activity.getVisibleFragment() instanceof WishListFragment
                && activity.findViewById(R.id.wishlist_list) != null
                && ((ListView) activity.findViewById(R.id.wishlist_list)).getCount() == 3);
        ListView list = (ListView) activity.findViewById(R.id.wishlist_list);
        ShopStand.Posted posted = new ShopStand.Posted();
        activity.getEventBus().register(posted);
        // Sharing the wish list posts a wishlist_share analytics event.
        activity.findViewById(R.id.right_action_button_share).performClick();
        assertEquals("wishlist_share", posted.of(SBAnalyticsEvent.class).get(0).getEventName());

        // A row whose view held another item shows only its own item's stock
        list.getChildAt(0).findViewById(R.id.cart_cell_remove).performClick();
        // The wait checks both the adapter count and the laid-out children, so getChildAt(0) is
        // the rebuilt row.
        ShopStand.idleUntil(() -> list.getCount() == 2 && list.getChildCount() == 2);
        // After the sold-out item is removed, the first row holds the item with three left, so it
        // must not show the sold-out overlay.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.cart_cell_soldout_overlay).getVisibility());
        list.getChildAt(0).findViewById(R.id.cart_cell_remove).performClick();
        ShopStand.idleUntil(() -> list.getCount() == 1 && list.getChildCount() == 1);
        // The one item left has plenty in stock, so its quantity alert is empty.
        assertEquals("", text(list.getChildAt(0), R.id.cart_cell_quantity_alert));
        // Moving the item to the bag takes it off the wish list, leaving a count of 0.
        list.getChildAt(0).findViewById(R.id.cart_cell_add_to_cart).performClick();
        ShopStand.idleUntil(() -> list.getCount() == 0);
        // The add is counted as made from the wish list
        ShopStand.idleUntil(() -> !events(posted, "Add To Cart").isEmpty());
        // The sbpagename attribute records that the add came from the wish list.
        assertEquals("Wishlist", events(posted, "Add To Cart").get(0).getAttributesWithoutPageName().get("sbpagename"));
        TextView count = (TextView) activity.findViewById(R.id.cart_item_count);
        ShopStand.idleUntil(() -> count.getText().toString().equals("2"));
    }

    @Test
    public void myHeartsAsksToSignInThenListsTheHearts() {
        // The app is launched signed out, so My Hearts shows a sign-in prompt instead of hearts.
        MainActivity activity = ShopStand.launch();
        ShopStand.tapMenu(activity, "My Hearts");
        ShopStand.idleUntil(() -> activity.getVisibleFragment() instanceof MyHeartsFragment
                && activity.findViewById(R.id.sign_in_prompt_button) != null);
        // The prompt opens the login modal, which is closed again before signing in behind the
        // screen.
        activity.findViewById(R.id.sign_in_prompt_button).performClick();
        ShopStand.idleUntil(() -> activity.getFragmentManager().findFragmentByTag("LoginFragment") instanceof LoginFragment);
        activity.closeModalFragment();

        // After signing in and seeding two hearts, reopening My Hearts shows them as a browse grid
        // of 2.
        ShopStand.signIn("harry");
        HeartItems hearts = new HeartItems();
        hearts.addItem("P301", "black");
        hearts.addItem("P401", "camel");
        Reply<HeartResponse> hearted = new Reply<>();
        app().getApiClient().heartItemAdd(hearts, hearted);
        hearted.await();
        ShopStand.tapMenu(activity, "My Hearts");
        ShopStand.idleUntil(() -> activity.getVisibleFragment() instanceof BrowseFragment
                && activity.findViewById(R.id.assortment_grid) != null
                && ((GridView) activity.findViewById(R.id.assortment_grid)).getCount() == 2);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The analytics events posted under this name, in order. */
    private static List<SBAnalyticsEvent> events(ShopStand.Posted posted, String name) {
        List<SBAnalyticsEvent> named = new ArrayList<>();
        for (SBAnalyticsEvent event : posted.of(SBAnalyticsEvent.class)) {
            if (name.equals(event.getEventName())) named.add(event);
        }
        return named;
    }

    /**
     * Counts laid-out child rows, not adapter items, so it reflects what the list shows right now.
     */
    private static int rows(MainActivity activity) {
        return ((ViewGroup) activity.findViewById(R.id.designers_list)).getChildCount();
    }

    /**
     * Returns the row that shows the name and also has a follow button, so rows showing the name
     * without that button are skipped. If none matches, it fails with the name.
     */
    private static View designerRow(MainActivity activity, String name) {
        ViewGroup list = (ViewGroup) activity.findViewById(R.id.designers_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (ShopStand.showsText(list.getChildAt(i), name) && list.getChildAt(i).findViewById(R.id.designer_add_button) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void designersTabsFollowAndOpenProducts() {
        ShopStand.signIn("dana");
        MainActivity activity = ShopStand.launch();
        ShopStand.tapMenu(activity, "Designers");
        // The All tab lists 10 designers.
        ShopStand.idleUntil(() -> activity.getVisibleFragment() instanceof DesignersFragment
                && activity.findViewById(R.id.designers_list) != null && rows(activity) == 10);

        // Featured shows 2 and Mine shows 0 before any follow. The rows change as the tab is
        // tapped, so no wait is needed.
        activity.findViewById(R.id.designer_tab_featured).performClick();
        assertEquals(2, rows(activity));
        activity.findViewById(R.id.designer_tab_mine).performClick();
        assertEquals(0, rows(activity));

        activity.findViewById(R.id.designer_tab_all).performClick();
        // Following a designer from All puts them under Mine. Tapping the same button there
        // unfollows them and empties the list again.
        designerRow(activity, "Dunmore").findViewById(R.id.designer_add_button).performClick();
        activity.findViewById(R.id.designer_tab_mine).performClick();
        ShopStand.idleUntil(() -> rows(activity) == 1);
        designerRow(activity, "Dunmore").findViewById(R.id.designer_add_button).performClick();
        ShopStand.idleUntil(() -> rows(activity) == 0);

        activity.findViewById(R.id.designer_tab_all).performClick();
        // The recorder is registered after the tab taps, so it captures only the events from
        // opening a designer.
        ShopStand.Posted posted = new ShopStand.Posted();
        activity.getEventBus().register(posted);
        // Opening a designer shows their 8 products, with their name as the title.
        designerRow(activity, "Avery Lane").performClick();
        ShopStand.idleUntil(() -> activity.getVisibleFragment() instanceof BrowseFragment
                && activity.findViewById(R.id.assortment_grid) != null
                && ((GridView) activity.findViewById(R.id.assortment_grid)).getCount() == 8);
        assertEquals("Avery Lane", ((TextView) activity.findViewById(R.id.action_bar_title)).getText().toString());
        // The designer page's view, and no category page view
        List<String> pages = new ArrayList<>();
        // Only page_view events are kept. The first must be the designer page, and no generic
        // browse page view may be logged.
        for (SBAnalyticsEvent view : events(posted, "page_view")) pages.add(view.getPageName());
        assertEquals("Designers", pages.get(0));
        assertFalse(pages.contains("Product Browse"));
    }
}
