/*
 * Robolectric tests that drive MainActivity through ShopStand. Each test launches the activity
 * from its launcher intent and acts on it through views, back presses or events posted on its bus.
 * It then idles the main looper with ShopStand.idleUntil until the expected screen, drawer state
 * or dialog appears, and fails after about fifteen seconds. Data comes from the shop API server
 * that ShopStand starts, so counts such as four Shoes products or two bag rows depend on that
 * server. The only state the tests share is that server and any bag seeded on it before launch.
 */
package com.mivovo.mivovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivovo.mivovo.components.dialog.ErrorDialog;
import com.mivovo.mivovo.designers.DesignersFragment;
import com.mivovo.mivovo.errors.ErrorEvent;
import com.mivovo.mivovo.details.ProductDetailFragment;
import com.mivovo.mivovo.home.HomeFragment;
import com.mivovo.mivovo.navigation.NavigationEvent;
import com.mivovo.mivovo.navigation.NavigationNode;
import com.mivovo.mivovo.onboarding.OnboardingLanguageDialog;
import com.mivovo.mivovo.products.BrowseFragment;
import com.mivovo.mivovo.routing.URLRoutingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The app's shell: start, menu, action bar, drawers, back, errors, links, onboarding. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnHomeAndAMenuTapOpensACategorysProducts() {
        // launch already waits until Home is the visible fragment and the menu has more than three
        // rows, so row 0 can be read at once.
        MainActivity activity = ShopStand.launch();
        ListView menu = (ListView) activity.findViewById(R.id.navigation_list);
        assertEquals("Home", ((NavigationNode) menu.getItemAtPosition(0)).getLiteralTitle());
        // The user's own rows are marked personal
        ShopStand.idleUntil(() -> "My Hearts".equals(((NavigationNode) menu.getItemAtPosition(menu.getCount() - 2)).getLiteralTitle()));
        // The personal rows can arrive after launch's wait, so idleUntil first waits for "My
        // Hearts" to reach the second-to-last row, and only then is its category's personal flag
        // checked.
        assertTrue(((NavigationNode) menu.getItemAtPosition(menu.getCount() - 2)).category.isPersonal);

        // The drawer is opened by its action-bar button and awaited before tapMenu, so the row is
        // tapped in an open menu.
        activity.findViewById(R.id.left_drawer_action_button).performClick();
        ShopStand.idleUntil(activity::isNavOpen);
        ShopStand.tapMenu(activity, "Shoes");
        // Three conditions are combined: BrowseFragment on top, the grid filled with the four
        // Shoes products, and the drawer closed again after the tap. Checking only the fragment
        // could pass before the products load.
        ShopStand.idleUntil(() -> activity.getVisibleFragment() instanceof BrowseFragment
                && ((GridView) activity.findViewById(R.id.assortment_grid)).getCount() == 4 && !activity.isNavOpen());
        assertEquals("Shoes", ((TextView) activity.findViewById(R.id.action_bar_title)).getText().toString());
    }

    @Test
    public void theBagOpensFromTheActionBarWithTheServersCount() {
        // seedBag runs before launch so that the cart id is already in shared preferences and the
        // environment settings when the activity starts. The two items give the expected count of
        // "2".
        ShopStand.seedBag("P204/navy/M", "P304/ivory/38");

        MainActivity activity = ShopStand.launch();
        TextView count = (TextView) activity.findViewById(R.id.cart_item_count);
        ShopStand.idleUntil(() -> count.getText().toString().equals("2"));

        activity.findViewById(R.id.right_action_button).performClick();
        ShopStand.idleUntil(activity::isCartOpen);
        // The rows are awaited separately because they can fill in after the drawer reports open.
        ShopStand.idleUntil(() -> ((android.view.ViewGroup) activity.findViewById(R.id.cart_sku_list)).getChildCount() == 2);
        // The bar stays in view above the bag, with the bag's title
        TextView title = (TextView) activity.findViewById(R.id.action_bar_title);
        assertTrue(title.isShown());
        assertEquals("Shopping Bag", title.getText().toString());
        int[] bar = new int[2];
        int[] bag = new int[2];
        activity._actionBar.getLocationOnScreen(bar);
        activity.findViewById(R.id.main_right_drawer).getLocationOnScreen(bag);
        // Screen y positions are compared: the drawer's top must be at or below the bar's top plus
        // its height. For example, a bar at 0 with height 56 needs the drawer to start at 56 or
        // lower.
        assertTrue(bag[1] >= bar[1] + activity._actionBar.getHeight());
    }

    @Test
    public void backClosesADrawerThenAPushedScreen() {
        MainActivity activity = ShopStand.launch();
        activity.findViewById(R.id.left_drawer_action_button).performClick();
        ShopStand.idleUntil(activity::isNavOpen);
        // Back first closes the open drawer rather than leaving Home.
        activity.onBackPressed();
        ShopStand.idleUntil(() -> !activity.isNavOpen());

        // A PRODUCT_DETAIL event with a product id, posted on the activity's bus, pushes the
        // detail screen without any menu tap.
        NavigationEvent detail = new NavigationEvent(NavigationEvent.PageType.PRODUCT_DETAIL);
        detail.args.putString(NavigationEvent.ARG_PRODUCT_ID, "P101");
        activity.getEventBus().post(detail);
        ShopStand.idleUntil(() -> activity.getVisibleFragment() instanceof ProductDetailFragment);
        // The second back pops the detail screen to Home and must not reopen the drawer.
        activity.onBackPressed();
        ShopStand.idleUntil(() -> activity.getVisibleFragment() instanceof HomeFragment);
        assertFalse(activity.isNavOpen());
    }

    @Test
    public void anApiErrorShowsTheErrorDialog() {
        MainActivity activity = ShopStand.launch();
        activity.getCartController().getUserCart();
        // getUserCart runs first and its cart id is awaited, because applyPromo works against that
        // cart.
        ShopStand.idleUntil(() -> activity.getCartController().getCartId() != null);
        // The server rejects the unknown code, and the app shows its ErrorDialog with the server's
        // message.
        activity.getCartController().applyPromo("NOSUCHCODE");
        ShopStand.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ErrorDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Invalid promotion code", ((TextView) dialog.findViewById(R.id.error_dialog_message)).getText().toString());

        // A later error shows over the activity that is current then
        dialog.dismiss();
        activity.finish();
        MainActivity next = ShopStand.launch();
        next.getCartController().applyPromo("NOSUCHCODE");
        // The wait excludes the dismissed dialog so that the owner check reads the new one, which
        // must belong to next and not to the finished activity.
        ShopStand.idleUntil(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(next, ShadowDialog.getLatestDialog().getOwnerActivity());
    }

    @Test
    public void aMivovoLinkOpensItsScreen() {
        MainActivity activity = ShopStand.launch();
        // A RoutingEvent posted on the bus is how a link reaches routing; the host designers is
        // expected to bring up DesignersFragment.
        activity.getEventBus().post(new URLRoutingManager.RoutingEvent(Uri.parse("mivovo://designers")));
        ShopStand.idleUntil(() -> activity.getVisibleFragment() instanceof DesignersFragment);

        // A link without a host has no route: the app says so
        ShopStand.Posted posted = new ShopStand.Posted();
        // The listener is registered before the bad link is posted, so the ErrorEvent it causes is
        // recorded.
        activity.getEventBus().register(posted);
        activity.getEventBus().post(new URLRoutingManager.RoutingEvent(Uri.parse("mailto:help@example.com"), true));
        // Any ErrorEvent is enough here; its type and message are not checked.
        ShopStand.idleUntil(() -> !posted.of(ErrorEvent.class).isEmpty());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void theOnboardingDialogSetsTheLanguage() {
        MainActivity activity = ShopStand.launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof OnboardingLanguageDialog);
        // The Chinese choice must close the dialog, set language zh and country CN, and make
        // shouldShowOnBoardingFragment return false.
        dialog.findViewById(R.id.onboarding_language_chinese).performClick();
        ShopStand.idleUntil(() -> !dialog.isShowing());
        assertEquals("zh", activity.getLanguageCode());
        assertEquals("CN", activity.getCountryCode());
        assertFalse(activity.shouldShowOnBoardingFragment());
    }
}
