package com.mivovo.mivovo;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.ListView;
import android.widget.TextView;

import com.mivovo.mivovo.analytics.SBAnalyticsEvent;
import com.mivovo.mivovo.components.api.ApiClient;
import com.mivovo.mivovo.components.api.ApiResponse;
import com.mivovo.mivovo.components.api.CartResponse;
import com.mivovo.mivovo.components.models.CartItems;
import com.mivovo.mivovo.errors.ErrorEvent;
import com.mivovo.mivovo.home.HomeFragment;
import com.mivovo.mivovo.navigation.NavigationEvent;
import com.mivovo.mivovo.navigation.NavigationNode;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.BindException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import shopstub.ShopApiServer;

/**
 * Test helpers for talking to the shop API stand-in (stubs/server): replies arrive on the main
 * looper, which the tests idle until what they wait for has come.
 */
public final class ShopStand {

    private static boolean started;

    private ShopStand() {
    }

    /**
     * Starts the shop API stand-in on the port the app's URLs name, once: later calls, and test
     * classes that find it running, use the same server. TestSBApplication starts it.
     */
    public static void startServer() throws Exception {
        if (!started) {
            try {
                ShopApiServer.start(ShopApiServer.DEFAULT_PORT);
            } catch (BindException runningAlready) {
                // started by a test class in another sandbox
            }
            started = true;
        }
    }

    /**
     * Starts the app as its launcher intent does and waits for Home and the menu.
     */
    public static MainActivity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        ListView menu = (ListView) activity.findViewById(R.id.navigation_list);
        idleUntil(() -> activity.getVisibleFragment() instanceof HomeFragment && menu.getCount() > 3);
        return activity;
    }

    public static void idleUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for the app");
            }
            // Moves the main looper's clock on too, so that animations and delayed work run
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Activity activity = ((SBApplication) RuntimeEnvironment.getApplication()).getCurrentActivity();
            if (activity != null) {
                settle(activity.getWindow().getDecorView());
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Taps the menu's row with this title, once the menu has it. */
    public static void tapMenu(MainActivity activity, String title) {
        ListView menu = (ListView) activity.findViewById(R.id.navigation_list);
        int[] row = {-1};
        idleUntil(() -> {
            for (int i = 0; i < menu.getCount(); i++) {
                if (title.equals(((NavigationNode) menu.getItemAtPosition(i)).getLiteralTitle())) row[0] = i;
            }
            return row[0] >= 0;
        });
        shadowOf(menu).performItemClick(row[0]);
    }

    /** Signs the user in as the shop's sign-in page does: its cookie and the app's token. */
    public static void signIn(String user) {
        SBApplication app = (SBApplication) RuntimeEnvironment.getApplication();
        CookieManager.getInstance().setCookie(app.getEnvironmentSettings().getAppUrl(), "bop-satsuma=" + user);
        app.getEnvironmentSettings().setUserToken(user);
    }

    /** A bag on the server with one of each product, colour and size given, which the app will open. */
    public static void seedBag(String... productColorSize) {
        SBApplication app = (SBApplication) RuntimeEnvironment.getApplication();
        CartItems items = new CartItems();
        for (String item : productColorSize) {
            String[] parts = item.split("/");
            items.addItem(parts[0], parts[1], parts[2]);
        }
        Reply<CartResponse> cart = new Reply<>();
        app.getApiClient().cartCreate(items, cart);
        // Where the app keeps a bag's id: its controller's and the requests' setting
        String cartId = cart.await().carts.get(0).id;
        app.getSharedPreferences().save("cartId", cartId);
        app.getEnvironmentSettings().setCartId(cartId);
    }

    /** True when the view or one inside it shows this text. */
    public static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Scrolls that settle while the screen is drawn (a drawer sliding open) go on: nothing draws
     * the screen here.
     */
    private static void settle(View view) {
        view.computeScroll();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                settle(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Keeps the events that the app posts on its bus, from whichever thread. */
    public static class Posted {
        private final List<Object> _events = Collections.synchronizedList(new ArrayList<>());

        public void onEvent(NavigationEvent event) {
            _events.add(event);
        }

        public void onEvent(SBAnalyticsEvent event) {
            _events.add(event);
        }

        public void onEvent(ErrorEvent event) {
            _events.add(event);
        }

        /** The events of this type, in the order they were posted. */
        public <T> List<T> of(Class<T> type) {
            List<T> events = new ArrayList<>();
            synchronized (_events) {
                for (Object event : _events) {
                    if (type.isInstance(event)) events.add(type.cast(event));
                }
            }
            return events;
        }
    }

    /** An ApiClient callback that keeps what it is given, and on which thread. */
    public static class Reply<T extends ApiResponse> implements ApiClient.Callback<T> {
        public T response;
        public IOException failure;
        public boolean onMainThread;

        @Override
        public void onSuccess(T response) {
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            this.response = response;
        }

        @Override
        public void onFailure(IOException e) {
            failure = e;
        }

        public T await() {
            idleUntil(() -> response != null || failure != null);
            assertNull(failure);
            return response;
        }
    }
}
