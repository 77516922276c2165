/*
 * Part of the shop API stand-in (see ShopApiServer): the state it keeps in memory, carts by id and
 * hearts, wish lists and followed designers per user, and every reply computed from it.
 */
package shopstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

class Shop {

    /** One line of a cart or a wish list. */
    static class Line {
        final String id, productId, colorId, sizeId;
        int quantity;

        Line(String id, String productId, String colorId, String sizeId, int quantity) {
            this.id = id;
            this.productId = productId;
            this.colorId = colorId;
            this.sizeId = sizeId;
            this.quantity = quantity;
        }
    }

    static class Cart {
        final String id;
        final List<Line> lines = new ArrayList<>();
        String promotionCode;

        Cart(String id) {
            this.id = id;
        }
    }

    static class User {
        final Map<String, String> hearts = new LinkedHashMap<>();
        final List<Line> wishlist = new ArrayList<>();
        final Set<String> designers = new LinkedHashSet<>();
        String cartId;
    }

    private final Catalog _catalog;
    private final Map<String, Cart> _carts = new HashMap<>();
    private final Map<String, User> _users = new HashMap<>();
    private int _nextId = 1000;

    Shop(Catalog catalog) {
        _catalog = catalog;
    }

    static JsonObject withError(JsonObject response, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(error);
        response.add("errors", errors);
        return response;
    }

    private User user(String name) {
        if (!_users.containsKey(name)) _users.put(name, new User());
        return _users.get(name);
    }

    // ---- products

    JsonObject products(String user, String productId) {
        JsonArray products = new JsonArray();
        JsonObject p = _catalog.products.get(productId);
        if (p != null) products.add(_catalog.product(p, "USD", user(user).hearts.get(productId)));
        JsonObject result = new JsonObject();
        result.add("products", products);
        result.add("imageSchemes", Catalog.imageSchemes());
        return result;
    }

    /**
     * A page of a category's, a designer's, the hearted or the searched products, after the
     * ;-filters and sort, with the facets of the whole set and meta naming this server.
     */
    JsonObject browse(String userName, String currency, String categoryId, String query, boolean hearts,
                      Map<String, String> filters, int offset, int limit) {
        User user = user(userName);
        List<JsonObject> set = new ArrayList<>();
        for (JsonObject p : _catalog.products.values()) {
            String id = p.get("id").getAsString();
            boolean inBase = categoryId == null ? matchesSearch(p, query)
                    : categoryId.equals("myhearts") ? user.hearts.containsKey(id)
                    : _catalog.isCategory(categoryId) ? _catalog.inCategory(p, categoryId)
                    : p.get("designer").getAsString().equals(categoryId);
            if (inBase && (!hearts || user.hearts.containsKey(id))) set.add(p);
        }
        JsonArray facets = _catalog.facets(set);

        List<JsonObject> selected = new ArrayList<>();
        for (JsonObject p : set) {
            if (passes(p, filters)) selected.add(p);
        }
        String sort = filters.get("sort");
        if ("price-low".equals(sort)) selected.sort(Comparator.comparingDouble(Catalog::effectivePrice));
        if ("price-high".equals(sort)) selected.sort(Comparator.comparingDouble(Catalog::effectivePrice).reversed());

        JsonArray page = new JsonArray();
        for (int i = offset; i < Math.min(selected.size(), offset + limit); i++) {
            JsonObject p = selected.get(i);
            page.add(_catalog.product(p, currency, user.hearts.get(p.get("id").getAsString())));
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("apiURI", _catalog.base() + "/api");
        meta.addProperty("cdnPath", _catalog.base() + "/cdn");
        meta.addProperty("websiteURI", _catalog.base() + "/app");
        meta.addProperty("websiteWWW", _catalog.base() + "/www");
        meta.addProperty("products.totalResults", selected.size());

        JsonObject result = new JsonObject();
        result.add("products", page);
        result.add("facets", facets);
        result.add("imageSchemes", Catalog.imageSchemes());
        if (categoryId != null) result.addProperty("category_id", categoryId);
        result.add("meta", meta);
        return result;
    }

    /** Every word of the query stands in the designer's name, the product's name or description. */
    private boolean matchesSearch(JsonObject p, String query) {
        String text = _catalog.searchText(p);
        String[] words = (query == null ? "" : query.toLowerCase(Locale.US)).trim().split("\\s+");
        for (String word : words) {
            if (word.isEmpty() || !text.contains(word)) return false;
        }
        return true;
    }

    /** The ;-filters: designers=a,b categories=c colors=group:x,y~… sizes=group:x~… price=minId:lo~maxId:hi */
    private boolean passes(JsonObject p, Map<String, String> filters) {
        for (Map.Entry<String, String> filter : filters.entrySet()) {
            String value = filter.getValue();
            switch (filter.getKey()) {
                case "designers":
                    if (!ShopApiServer.split(value, ",").contains(p.get("designer").getAsString())) return false;
                    break;
                case "categories":
                    boolean inOne = false;
                    for (String category : ShopApiServer.split(value, ",")) inOne |= _catalog.inCategory(p, category);
                    if (!inOne) return false;
                    break;
                case "colors":
                    if (!anyOf(groupedIds(value), _catalog.colors(p))) return false;
                    break;
                case "sizes":
                    List<String> inStock = new ArrayList<>();
                    for (Map.Entry<String, JsonElement> size : p.getAsJsonObject("sizes").entrySet()) {
                        if (size.getValue().getAsInt() > 0) inStock.add(size.getKey());
                    }
                    if (!anyOf(groupedIds(value), inStock)) return false;
                    break;
                case "price":
                    List<String> bounds = ShopApiServer.split(value, "~");
                    if (bounds.size() == 2) {
                        double low = Double.parseDouble(bounds.get(0).substring(bounds.get(0).indexOf(':') + 1));
                        double high = Double.parseDouble(bounds.get(1).substring(bounds.get(1).indexOf(':') + 1));
                        double price = Catalog.effectivePrice(p);
                        if (price < low || price > high) return false;
                    }
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    private static List<String> groupedIds(String value) {
        List<String> ids = new ArrayList<>();
        for (String group : ShopApiServer.split(value, "~")) {
            ids.addAll(ShopApiServer.split(group.substring(group.indexOf(':') + 1), ","));
        }
        return ids;
    }

    private static boolean anyOf(List<String> wanted, List<String> have) {
        for (String id : wanted) {
            if (have.contains(id)) return true;
        }
        return false;
    }

    // ---- hearts and designers

    JsonObject addHearts(String user, JsonArray hearts) {
        JsonArray added = new JsonArray();
        for (JsonElement e : hearts) {
            JsonObject heart = e.getAsJsonObject();
            String productId = heart.get("productId").getAsString();
            if (!_catalog.products.containsKey(productId)) {
                return withError(new JsonObject(), "Unknown product " + productId);
            }
            user(user).hearts.put(productId, heart.has("colorId") ? heart.get("colorId").getAsString() : null);
            heart.addProperty("action", "add");
            added.add(heart);
        }
        JsonObject result = new JsonObject();
        result.add("hearts", added);
        return result;
    }

    JsonObject removeHeart(String user, String productId) {
        JsonObject heart = new JsonObject();
        heart.addProperty("productId", productId);
        heart.addProperty("colorId", user(user).hearts.remove(productId));
        heart.addProperty("action", "remove");
        JsonArray hearts = new JsonArray();
        hearts.add(heart);
        JsonObject result = new JsonObject();
        result.add("hearts", hearts);
        return result;
    }

    JsonObject designers(String userName) {
        User user = user(userName);
        JsonArray designers = new JsonArray();
        for (JsonObject d : _catalog.designers.values()) {
            String code = d.get("code").getAsString();
            JsonObject designer = new JsonObject();
            designer.addProperty("id", code);
            designer.add("name", d.get("name"));
            designer.addProperty("code", code);
            JsonObject links = new JsonObject();
            links.addProperty("products", "/categories/" + code + "/products");
            designer.add("links", links);
            designer.add("topDesigner", d.get("top"));
            designer.addProperty("myDesigner", user.designers.contains(code));
            designers.add(designer);
        }
        JsonObject result = new JsonObject();
        result.add("designers", designers);
        return result;
    }

    JsonObject follow(String user, JsonArray codes, boolean follow) {
        for (JsonElement code : codes) {
            if (!_catalog.designers.containsKey(code.getAsString())) {
                return withError(designers(user), "Unknown designer " + code.getAsString());
            }
            if (follow) user(user).designers.add(code.getAsString());
            else user(user).designers.remove(code.getAsString());
        }
        return designers(user);
    }

    // ---- carts

    private String newId() {
        return Integer.toString(_nextId++);
    }

    /** The cart with this id; an unknown id starts an empty cart under it. */
    private Cart cartFor(String cartId) {
        if (!_carts.containsKey(cartId)) _carts.put(cartId, new Cart(cartId));
        return _carts.get(cartId);
    }

    /**
     * The cart a new line goes to: the one named, else the signed-in user's, else a new one. A
     * signed-in user keeps it as theirs.
     */
    private Cart cartOf(String userName, String cartId) {
        User user = user(userName);
        String id = cartId != null ? cartId : !userName.isEmpty() && user.cartId != null ? user.cartId : "c" + newId();
        if (!userName.isEmpty()) user.cartId = id;
        return cartFor(id);
    }

    /** A line that can't be had: its message goes to the reply's errors. */
    static class Unavailable extends RuntimeException {
        Unavailable(String message) {
            super(message);
        }
    }

    /**
     * Adds the item to the lines and gives its line. A sku already there gets its quantity raised
     * where stock counts (the cart); on a wish list it stays as it is.
     */
    private Line addLine(List<Line> lines, JsonObject item, boolean stockCounts) {
        String productId = item.get("productId").getAsString();
        JsonObject p = _catalog.products.get(productId);
        String colorId = item.has("colorId") ? item.get("colorId").getAsString() : null;
        String sizeId = item.has("sizeId") ? item.get("sizeId").getAsString() : null;
        if (p == null || !_catalog.colors(p).contains(colorId) || !p.getAsJsonObject("sizes").has(sizeId)) {
            throw new Unavailable("This item is not available");
        }
        int quantity = item.has("quantity") ? item.get("quantity").getAsInt() : 1;
        Line line = null;
        for (Line existing : lines) {
            if (existing.productId.equals(productId) && existing.colorId.equals(colorId) && existing.sizeId.equals(sizeId)) {
                line = existing;
            }
        }
        int wanted = line == null ? quantity : line.quantity + quantity;
        if (stockCounts && wanted > _catalog.stock(p, sizeId)) {
            throw new Unavailable(_catalog.stock(p, sizeId) == 0 ? "This item is sold out"
                    : "Only " + _catalog.stock(p, sizeId) + " of this item are available");
        }
        if (line == null) {
            line = new Line(newId(), productId, colorId, sizeId, quantity);
            lines.add(line);
        } else if (stockCounts) {
            line.quantity = wanted;
        }
        return line;
    }

    JsonObject addToCart(String user, String currency, String cartId, JsonArray items) {
        Cart cart = cartOf(user, cartId);
        try {
            for (JsonElement item : items) addLine(cart.lines, item.getAsJsonObject(), true);
        } catch (Unavailable e) {
            return withError(cartResponse(cart, currency), e.getMessage());
        }
        return cartResponse(cart, currency);
    }

    JsonObject cart(String currency, String cartId) {
        return cartResponse(cartFor(cartId), currency);
    }

    /** A quantity of 0 removes the line. */
    JsonObject changeQuantity(String currency, String cartId, String lineId, int quantity) {
        Cart cart = cartFor(cartId);
        for (Line line : new ArrayList<>(cart.lines)) {
            if (line.id.equals(lineId)) {
                JsonObject p = _catalog.products.get(line.productId);
                if (quantity > _catalog.stock(p, line.sizeId)) {
                    return withError(cartResponse(cart, currency), "Only " + _catalog.stock(p, line.sizeId) + " of this item are available");
                }
                if (quantity <= 0) cart.lines.remove(line);
                else line.quantity = quantity;
                return cartResponse(cart, currency);
            }
        }
        return withError(cartResponse(cart, currency), "This item is no longer in your bag");
    }

    JsonObject applyPromotion(String currency, String cartId, String code) {
        Cart cart = cartFor(cartId);
        if (_catalog.promotion(code) == null) {
            return withError(cartResponse(cart, currency), "Invalid promotion code");
        }
        cart.promotionCode = code.toUpperCase(Locale.US);
        return cartResponse(cart, currency);
    }

    private JsonObject cartItem(Line line, String href, String currency) {
        JsonObject p = _catalog.products.get(line.productId);
        JsonObject item = new JsonObject();
        item.addProperty("id", line.id);
        item.addProperty("href", href);
        item.addProperty("quantity", line.quantity);
        int stock = _catalog.stock(p, line.sizeId);
        // Stock is told only when it is low, as the cart shows any count it gets as a warning
        if (stock <= 3) item.addProperty("availableQuantity", stock);
        item.addProperty("department", "womens");
        item.add("sku", _catalog.sku(p, line.colorId, line.sizeId, line.quantity, currency));
        return item;
    }

    private JsonObject cartResponse(Cart cart, String currency) {
        JsonArray items = new JsonArray();
        int total = 0;
        double subtotal = 0;
        for (Line line : cart.lines) {
            String href = "/personalization/carts/" + cart.id + "/items/" + line.id;
            items.add(cartItem(line, href, currency));
            total += line.quantity;
            subtotal += line.quantity * Catalog.effectivePrice(_catalog.products.get(line.productId));
        }
        Integer percent = _catalog.promotion(cart.promotionCode);
        if (percent != null) subtotal = subtotal * (100 - percent) / 100;

        JsonObject json = new JsonObject();
        json.addProperty("id", cart.id);
        json.addProperty("totalItems", total);
        json.addProperty("subtotal", _catalog.money(subtotal, currency));
        json.addProperty("subtotalUSD", _catalog.money(subtotal, "USD"));
        json.addProperty("shippingAmount", _catalog.money(0, "USD"));
        json.addProperty("promotionCode", cart.promotionCode);
        json.addProperty("href", "/personalization/carts/" + cart.id);
        json.add("items", items);
        JsonArray carts = new JsonArray();
        carts.add(json);

        JsonObject result = new JsonObject();
        result.add("carts", carts);
        result.add("imageSchemes", Catalog.imageSchemes());
        if (percent != null) {
            result.addProperty("promotionCode", cart.promotionCode);
            result.addProperty("promotionMessage", cart.promotionCode + ": " + percent + "% off your order");
        }
        return result;
    }

    // ---- wish lists

    /** The user's wish list; added, when given, are the lines just added. */
    JsonObject wishlist(String userName, String currency, List<Line> added) {
        User user = user(userName);
        JsonArray items = new JsonArray();
        JsonArray addedItems = new JsonArray();
        for (Line line : user.wishlist) {
            JsonObject item = cartItem(line, "/personalization/wishlists/items/" + line.id, currency);
            items.add(item);
            if (added != null && added.contains(line)) addedItems.add(item);
        }
        String listId = "w" + Math.abs(userName.hashCode());
        JsonObject wishlist = new JsonObject();
        wishlist.addProperty("id", listId);
        wishlist.addProperty("department", "womens");
        wishlist.add("items", items);
        JsonArray wishlists = new JsonArray();
        wishlists.add(wishlist);
        JsonObject links = new JsonObject();
        links.addProperty("wishlist.shareLink", _catalog.base() + "/www/wishlist/" + listId);

        JsonObject result = new JsonObject();
        result.add("wishlists", wishlists);
        result.add("imageSchemes", Catalog.imageSchemes());
        result.add("items", addedItems);
        result.add("links", links);
        return result;
    }

    JsonObject addToWishlist(String userName, String currency, JsonArray items) {
        List<Line> added = new ArrayList<>();
        try {
            for (JsonElement item : items) added.add(addLine(user(userName).wishlist, item.getAsJsonObject(), false));
        } catch (Unavailable e) {
            return withError(wishlist(userName, currency, null), e.getMessage());
        }
        return wishlist(userName, currency, added);
    }

    JsonObject removeFromWishlist(String userName, String currency, String lineId) {
        if (!user(userName).wishlist.removeIf(line -> line.id.equals(lineId))) {
            return withError(wishlist(userName, currency, null), "This item is no longer on your wish list");
        }
        return wishlist(userName, currency, null);
    }

    JsonObject moveToCart(String userName, String currency, String cartId, String lineId) {
        for (Line line : user(userName).wishlist) {
            if (line.id.equals(lineId)) {
                JsonObject item = new JsonObject();
                item.addProperty("productId", line.productId);
                item.addProperty("colorId", line.colorId);
                item.addProperty("sizeId", line.sizeId);
                try {
                    addLine(cartOf(userName, cartId).lines, item, true);
                } catch (Unavailable e) {
                    return withError(wishlist(userName, currency, null), e.getMessage());
                }
                user(userName).wishlist.remove(line);
                return wishlist(userName, currency, null);
            }
        }
        return withError(wishlist(userName, currency, null), "This item is no longer on your wish list");
    }
}
