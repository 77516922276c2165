/*
 * Robolectric tests of the ApiClient that SBApplication builds; each call is made with a
 * ShopStand.Reply and awaited on the main looper. They cover reading categories and products, and
 * a cart's full round trip of create, add, quantity change, delete and reread. They also check how
 * DefaultApiResponseCallback turns a rejected promo code into an ErrorEvent on the app's bus.
 * Counts, names and prices are what the shop API server started by ShopStand returns.
 */
package com.mivovo.mivovo.components.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivovo.mivovo.SBApplication;
import com.mivovo.mivovo.ShopStand;
import com.mivovo.mivovo.ShopStand.Reply;
import com.mivovo.mivovo.components.api.impl.DefaultApiResponseCallback;
import com.mivovo.mivovo.components.models.Cart;
import com.mivovo.mivovo.components.models.CartItems;
import com.mivovo.mivovo.components.models.Category;
import com.mivovo.mivovo.components.models.Product;
import com.mivovo.mivovo.errors.ErrorEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The app's ApiClient, as SBApplication builds it, against the shop API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShopApiTest {

    private static SBApplication app() {
        return (SBApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Builds a one-line CartItems for the product, colour and size given.
     */
    private static CartItems items(String productId, String colorId, String sizeId) {
        CartItems items = new CartItems();
        items.addItem(productId, colorId, sizeId);
        return items;
    }

    @Test
    public void readCallsDeliverParsedDataOnTheMainThread() {
        ApiClient api = app().getApiClient();
        Reply<CategoriesResponse> categories = new Reply<>();
        api.categories(categories);
        Category clothing = categories.await().categories.get(0);
        // onMainThread is set inside onSuccess, so this confirms the client delivers replies on
        // the main looper.
        assertTrue(categories.onMainThread);
        assertEquals("Clothing", clothing.name);

        Category dresses = clothing.children.get(0);
        Reply<ProductsBrowseResponse> products = new Reply<>();
        // The category's products link is passed as a path with offset 0 and limit 20. The 12
        // results fit in one page, so the list size equals the total.
        api.productsByPathWithLimit(dresses.links.products, 0, 20, products);
        List<Product> found = products.await().products;
        assertEquals(12, products.response.meta.productsTotalResults);
        assertEquals(12, found.size());
        assertEquals("Silk slip dress", found.get(0).shortDescription);

        // A reply that is not JSON (here an image) reaches the caller as a failure
        app().getEnvironmentSettings().setApiUrl(app().getEnvironmentSettings().getCdnUrl()).save();
        Reply<CategoriesResponse> image = new Reply<>();
        // The same ApiClient object is used after the change, so it must read the API URL when the
        // request is made.
        api.categories(image);
        ShopStand.idleUntil(() -> image.failure != null);
    }

    @Test
    public void cartRoundTripLeavesTheCartTheServerReports() {
        ApiClient api = app().getApiClient();
        Reply<CartResponse> created = new Reply<>();
        api.cartCreate(items("P101", "black", "S"), created);
        String cartId = created.await().carts.get(0).id;

        Reply<CartResponse> added = new Reply<>();
        api.cartItemsAdd(cartId, items("P204", "navy", "M"), added);
        List<Cart.Item> lines = added.await().carts.get(0).items;
        assertEquals(2, lines.size());

        Reply<CartResponse> changed = new Reply<>();
        api.cartItemUpdateQuantity(cartId, lines.get(1).href, 3, changed);
        assertEquals(4, changed.await().carts.get(0).totalItems);

        Reply<CartResponse> removed = new Reply<>();
        api.cartItemDelete(cartId, lines.get(0).id, removed);
        removed.await();

        Reply<CartResponse> reported = new Reply<>();
        api.cartById(cartId, reported);
        Cart cart = reported.await().carts.get(0);
        assertEquals(1, cart.items.size());
        assertEquals("P204-navy-M", cart.items.get(0).sku.id);
        assertEquals(3, cart.items.get(0).quantity);
        assertEquals(3, cart.totalItems);
        assertEquals("$270.00", cart.subtotal);
    }

    @Test
    public void unknownPromoCodeIsPostedAsAnErrorEvent() {
        final SBApplication app = app();
        Reply<CartResponse> created = new Reply<>();
        app.getApiClient().cartCreate(items("P102", "red", "S"), created);
        String cartId = created.await().carts.get(0).id;

        ShopStand.Posted listener = new ShopStand.Posted();
        // The listener is registered before the request so the ErrorEvent cannot be missed.
        app.getEventBus().register(listener);
        final boolean[] answered = {false};
        // super.onSuccess keeps the default handling, and answered is set only after it returns,
        // so the wait ends once that handling has seen the reply.
        app.getApiClient().cartPromotionAdd(cartId, "NOSUCHCODE", new DefaultApiResponseCallback<CartResponse>(app) {
            @Override
            public void onSuccess(CartResponse response) {
                super.onSuccess(response);
                answered[0] = true;
            }
        });
        ShopStand.idleUntil(() -> answered[0]);

        List<ErrorEvent> errors = listener.of(ErrorEvent.class);
        // Exactly one ErrorEvent is expected: of DIALOG type, carrying the server's message.
        assertEquals(1, errors.size());
        assertEquals(ErrorEvent.ErrorType.DIALOG, errors.get(0).type);
        assertEquals("Invalid promotion code", errors.get(0).error.getMessage());
    }
}
