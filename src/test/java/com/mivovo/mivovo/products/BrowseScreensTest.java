/*
 * Runs browsing, refining and searching through MainActivity from launch, waiting with
 * ShopStand.idleUntil for each change that arrives later. The refine test opens the right drawer
 * and clicks facets and options found by id or name. It drags the price bar's upper thumb to a
 * computed pixel position and checks both the grid count and the drawer's result text after each
 * change. The search test types a prefix, picks the suggestion, and then submits a query that
 * matches nothing.
 */
package com.mivovo.mivovo.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivovo.mivovo.MainActivity;
import com.mivovo.mivovo.R;
import com.mivovo.mivovo.ShopStand;
import com.mivovo.mivovo.components.models.Product;
import com.mivovo.mivovo.login.LoginFragment;
import com.mivovo.mivovo.products.facets.FacetOption;
import com.mivovo.mivovo.products.facets.FancyFacet;
import com.mivovo.mivovo.view.SBRangeSeek;
import com.thirdparty.RangeSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Browse, refine and search, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class BrowseScreensTest {

    private static GridView grid(MainActivity activity) {
        return (GridView) activity.findViewById(R.id.assortment_grid);
    }

    @Test
    public void aCategoryPagesAndItsHeartsAskToSignIn() {
        // Clothing has children: the first tap opens them, the second its products
        MainActivity activity = ShopStand.launch();
        ShopStand.tapMenu(activity, "Clothing");
        ShopStand.tapMenu(activity, "Clothing");
        // The first page of Clothing holds 20 products.
        ShopStand.idleUntil(() -> activity.getVisibleFragment() instanceof BrowseFragment && grid(activity).getCount() == 20);
        assertEquals("Avery Lane", ((Product) grid(activity).getItemAtPosition(0)).designerName);

        // Selecting the last loaded item makes the grid fetch the next page, bringing the count to
        // 24.
        grid(activity).setSelection(19);
        ShopStand.idleUntil(() -> grid(activity).getCount() == 24);

        grid(activity).setSelection(0);
        ShopStand.idleUntil(() -> grid(activity).getChildCount() > 0 && grid(activity).getFirstVisiblePosition() == 0);
        // Tapping a heart while signed out opens the login modal.
        grid(activity).getChildAt(0).findViewById(R.id.browse_heart_button).performClick();
        ShopStand.idleUntil(() -> activity.getFragmentManager().findFragmentByTag("LoginFragment") instanceof LoginFragment);
    }

    /**
     * The refine drawer is a child fragment of the visible browse fragment, held in its right
     * drawer container.
     */
    private static RefineFragment refine(MainActivity activity) {
        return (RefineFragment) activity.getVisibleFragment().getChildFragmentManager().findFragmentById(R.id.assortment_right_drawer);
    }

    /**
     * Clicks the facet row whose facet_id matches, through the shadow's performItemClick, which
     * fires the list's item click listener. An unknown id fails the test.
     */
    private static void tapFacet(MainActivity activity, String facetId) {
        ListView facets = (ListView) activity.findViewById(R.id.refine_primary_list);
        for (int i = 0; i < facets.getCount(); i++) {
            if (((FancyFacet) facets.getItemAtPosition(i)).facet_id.equals(facetId)) {
                shadowOf(facets).performItemClick(i);
                return;
            }
        }
        throw new AssertionError(facetId);
    }

    /**
     * Clicks the option row whose name matches, and fails the test if none does.
     */
    private static void tapOption(MainActivity activity, String name) {
        ListView options = (ListView) activity.findViewById(R.id.refine_options_list);
        for (int i = 0; i < options.getCount(); i++) {
            if (((FacetOption) options.getItemAtPosition(i)).name.equals(name)) {
                shadowOf(options).performItemClick(i);
                return;
            }
        }
        throw new AssertionError(name);
    }

    private static void shows(MainActivity activity, int count) {
        TextView results = (TextView) activity.findViewById(R.id.refine_count);
        // The grid count and the drawer's text, such as "3 results", must both match, so neither
        // may lag behind the filter.
        ShopStand.idleUntil(() -> grid(activity).getCount() == count && results.getText().toString().equals(count + " results"));
        // A short grid asks for its next page at once: that answer comes before the next tap
        long settled = System.currentTimeMillis() + 300;
        ShopStand.idleUntil(() -> System.currentTimeMillis() > settled);
    }

    /** Drags the price bar's upper thumb to the value. */
    private static void dragUpperPriceTo(MainActivity activity, int value, int min, int max) {
        SBRangeSeek range = (SBRangeSeek) activity.findViewById(R.id.refine_price);
        RangeSeekBar<?> bar = (RangeSeekBar<?>) range.getChildAt(1);
        // Before layout the bar has no width, and the thumb positions would be meaningless.
        ShopStand.idleUntil(() -> bar.getWidth() > 0);
        float low = bar.getMinThumbXPosition(), high = bar.getMaxThumbXPosition();
        float x = low + (value - min) * (high - low) / (max - min);
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, high, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
    }

    @Test
    public void refineFiltersSortsClearsAndCloses() {
        MainActivity activity = ShopStand.launch();
        ShopStand.tapMenu(activity, "Clothing");
        ShopStand.tapMenu(activity, "Dresses");
        ShopStand.idleUntil(() -> activity.getVisibleFragment() instanceof BrowseFragment
                && grid(activity).getCount() == 12 && refine(activity) != null);

        activity.findViewById(R.id.assortment_refine_button).performClick();
        ShopStand.idleUntil(activity::isRefineOpen);
        tapFacet(activity, "designers");
        tapOption(activity, "Avery Lane");
        // Filtering by the designer leaves 4 dresses, and adding size M leaves 3. The check mark
        // shows that filters are active.
        shows(activity, 4);
        tapFacet(activity, "sizes");
        tapOption(activity, "M");
        shows(activity, 3);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.assortment_refine_check).getVisibility());

        // The dresses cost $150 to $720 now: the bar spans $150 to $750
        tapFacet(activity, "price");
        dragUpperPriceTo(activity, 300, 150, 750);
        // Capping the price at 300 leaves 2 dresses.
        shows(activity, 2);
        tapFacet(activity, "sort");
        tapOption(activity, "Price: High to Low");
        // Sorting high to low puts P112 first and P109 second.
        ShopStand.idleUntil(() -> "P112".equals(((Product) grid(activity).getItemAtPosition(0)).id));
        assertEquals("P109", ((Product) grid(activity).getItemAtPosition(1)).id);

        // Clearing restores all 12 dresses and hides the check mark.
        activity.findViewById(R.id.refine_clear).performClick();
        shows(activity, 12);
        assertEquals(View.GONE, activity.findViewById(R.id.assortment_refine_check).getVisibility());
        activity.findViewById(R.id.refine_done).performClick();
        ShopStand.idleUntil(() -> !activity.isRefineOpen());
    }

    @Test
    public void searchSuggestsFindsAndShowsNoResults() {
        MainActivity activity = ShopStand.launch();
        activity.findViewById(R.id.right_action_button_search).performClick();
        ShopStand.idleUntil(() -> activity.getVisibleFragment() instanceof SearchFragment && activity.findViewById(R.id.search_query) != null);

        TextView query = (TextView) activity.findViewById(R.id.search_query);
        // Typing a prefix without submitting yields a single suggestion, silk.
        query.setText("sil");
        ListView suggestions = (ListView) activity.findViewById(R.id.search_suggestions);
        ShopStand.idleUntil(() -> suggestions.getCount() == 1);
        assertEquals("silk", suggestions.getItemAtPosition(0));

        // Picking the suggestion runs the search: 2 results, the title silk, and the no-results
        // view hidden.
        shadowOf(suggestions).performItemClick(0);
        ShopStand.idleUntil(() -> activity.getVisibleFragment() instanceof SearchResultsFragment && grid(activity).getCount() == 2);
        assertEquals("silk", ((TextView) activity.findViewById(R.id.action_bar_title)).getText().toString());
        assertFalse(activity.findViewById(R.id.assortment_no_results).getVisibility() == View.VISIBLE);

        activity.onBackPressed();
        ShopStand.idleUntil(() -> activity.getVisibleFragment() instanceof SearchFragment && activity.findViewById(R.id.search_query) != null);
        // Back returns to the search screen, and the field is looked up again before typing.
        TextView again = (TextView) activity.findViewById(R.id.search_query);
        again.setText("zebra");
        // IME_ACTION_SEARCH submits the query like the keyboard's search key. The query matches
        // nothing, so the no-results view shows over an empty grid.
        again.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShopStand.idleUntil(() -> activity.getVisibleFragment() instanceof SearchResultsFragment
                && activity.findViewById(R.id.assortment_no_results).getVisibility() == View.VISIBLE);
        assertTrue(grid(activity).getCount() == 0);
    }
}
