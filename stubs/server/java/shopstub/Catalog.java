/*
 * Part of the shop API stand-in (see ShopApiServer): the catalog read from catalog.json, and the
 * JSON shapes of its products, prices, categories, facets, reviews and suggestions as the app's
 * models read them. Prices are kept in USD and shown in the currency the request names.
 */
package shopstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

class Catalog {

    final Map<String, JsonObject> products = new LinkedHashMap<>();
    final Map<String, JsonObject> designers = new LinkedHashMap<>();
    private final JsonObject _data;
    private final String _base;
    private final Map<String, JsonObject> _currencies = new LinkedHashMap<>();
    private final Map<String, JsonObject> _categories = new LinkedHashMap<>();
    private final Map<String, String> _parents = new LinkedHashMap<>();
    private final Map<String, String> _sizeGroups = new LinkedHashMap<>();

    Catalog(JsonObject data, String base) {
        _data = data;
        _base = base;
        for (JsonElement e : data.getAsJsonArray("products")) products.put(id(e), e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("designers")) designers.put(e.getAsJsonObject().get("code").getAsString(), e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("currencies")) _currencies.put(e.getAsJsonObject().get("currencyCode").getAsString(), e.getAsJsonObject());
        indexCategories(data.getAsJsonArray("categories"), null);
        indexCategories(data.getAsJsonArray("personalCategories"), null);
        for (Map.Entry<String, JsonElement> group : data.getAsJsonObject("sizeGroups").entrySet()) {
            for (JsonElement size : group.getValue().getAsJsonObject().getAsJsonArray("sizes")) {
                _sizeGroups.put(size.getAsString(), group.getKey());
            }
        }
    }

    private static String id(JsonElement e) {
        return e.getAsJsonObject().get("id").getAsString();
    }

    private void indexCategories(JsonArray categories, String parent) {
        for (JsonElement e : categories) {
            _categories.put(id(e), e.getAsJsonObject());
            _parents.put(id(e), parent);
            if (e.getAsJsonObject().has("children")) {
                indexCategories(e.getAsJsonObject().getAsJsonArray("children"), id(e));
            }
        }
    }

    // ---- money

    String money(double usd, String currency) {
        JsonObject c = _currencies.containsKey(currency) ? _currencies.get(currency) : _currencies.get("USD");
        return c.get("symbol").getAsString() + String.format(Locale.US, "%,.2f", usd * c.get("rate").getAsDouble());
    }

    static double retail(JsonObject p) {
        return p.get("price").getAsDouble();
    }

    /** What the product sells for now, in USD: its sale price when it has one. */
    static double effectivePrice(JsonObject p) {
        return p.has("sale") ? p.get("sale").getAsDouble() : retail(p);
    }

    JsonObject priceData(JsonObject p, String currency) {
        JsonObject price = new JsonObject();
        String now = money(effectivePrice(p), currency);
        price.addProperty("retail", money(retail(p), currency));
        price.addProperty("low", now);
        price.addProperty("high", now);
        price.addProperty("onSale", p.has("sale"));
        price.addProperty("salePercentage", p.has("sale") ? Math.round(100 * (1 - effectivePrice(p) / retail(p))) : 0);
        price.addProperty("promotionApplied", false);
        if (p.has("finalSale")) {
            price.addProperty("finalSaleMessage", "Final sale: no returns or exchanges");
        }
        return price;
    }

    // ---- products

    int stock(JsonObject p, String sizeId) {
        JsonElement stock = p.getAsJsonObject("sizes").get(sizeId);
        return stock == null ? 0 : stock.getAsInt();
    }

    boolean inStock(JsonObject p) {
        for (Map.Entry<String, JsonElement> size : p.getAsJsonObject("sizes").entrySet()) {
            if (size.getValue().getAsInt() > 0) return true;
        }
        return false;
    }

    String colorName(String colorId) {
        JsonElement name = _data.getAsJsonObject("colors").get(colorId);
        return name == null ? null : name.getAsString();
    }

    List<String> colors(JsonObject p) {
        List<String> colors = new ArrayList<>();
        for (JsonElement c : p.getAsJsonArray("colors")) colors.add(c.getAsString());
        return colors;
    }

    private static JsonObject media(String src) {
        JsonObject media = new JsonObject();
        media.addProperty("src", src);
        media.addProperty("scheme", "P");
        media.addProperty("mimeType", "image/png");
        return media;
    }

    JsonArray images(JsonObject p, String colorId) {
        JsonArray images = new JsonArray();
        for (int i = 1; i <= 2; i++) images.add(media("images/" + id(p) + "_" + colorId + "_" + i + ".png"));
        return images;
    }

    JsonObject product(JsonObject p, String currency, String heartedColor) {
        JsonObject product = new JsonObject();
        String id = id(p);
        JsonObject designer = designers.get(p.get("designer").getAsString());
        product.addProperty("id", id);
        product.addProperty("href", "/products/" + id);
        product.addProperty("designerName", designer.get("name").getAsString());
        product.addProperty("designerCode", designer.get("code").getAsString());
        product.addProperty("sin", Long.parseLong(id.replaceAll("\\D", "")));
        product.addProperty("shortDescription", p.get("name").getAsString());
        product.addProperty("longDescription", p.get("description").getAsString());
        product.addProperty("wwwUrl", _base + "/www/products/" + id);
        product.addProperty("sizeChartUrl", _base + "/www/size-chart");
        product.add("price", priceData(p, currency));
        product.addProperty("inStock", inStock(p));

        JsonArray sizes = new JsonArray();
        JsonArray sizeInfo = new JsonArray();
        for (Map.Entry<String, JsonElement> size : p.getAsJsonObject("sizes").entrySet()) {
            JsonObject s = new JsonObject();
            s.addProperty("id", size.getKey());
            s.addProperty("name", size.getKey());
            sizes.add(s);
            JsonObject info = new JsonObject();
            info.addProperty("sizeId", size.getKey());
            info.addProperty("availableQuantity", size.getValue().getAsInt());
            sizeInfo.add(info);
        }
        product.add("sizes", sizes);

        JsonArray colors = new JsonArray();
        for (String colorId : colors(p)) {
            JsonObject color = new JsonObject();
            color.addProperty("id", colorId);
            color.addProperty("name", colorName(colorId));
            color.add("images", images(p, colorId));
            color.add("swatch", media("swatches/" + colorId + ".png"));
            color.add("sizes", sizeInfo);
            color.add("price", priceData(p, currency));
            colors.add(color);
        }
        product.add("colors", colors);
        JsonObject defaultColor = new JsonObject();
        defaultColor.addProperty("colorId", colors(p).get(0));
        defaultColor.addProperty("name", colorName(colors(p).get(0)));
        product.add("defaultColor", defaultColor);

        JsonObject personalization = new JsonObject();
        personalization.addProperty("heartedColor", heartedColor);
        product.add("personalization", personalization);

        JsonArray reviews = p.getAsJsonArray("reviews");
        if (reviews != null && reviews.size() > 0) {
            double total = 0;
            for (JsonElement r : reviews) total += r.getAsJsonObject().get("rating").getAsDouble();
            JsonObject summary = new JsonObject();
            summary.addProperty("reviewCount", reviews.size());
            summary.addProperty("reviewAverage", total / reviews.size());
            product.add("productReviewSummary", summary);
        }
        return product;
    }

    /** The line of a cart or wish list: product, colour and size, priced in the currency. */
    JsonObject sku(JsonObject p, String colorId, String sizeId, int quantity, String currency) {
        JsonObject sku = new JsonObject();
        sku.addProperty("id", id(p) + "-" + colorId + "-" + sizeId);
        sku.addProperty("designerName", designers.get(p.get("designer").getAsString()).get("name").getAsString());
        sku.addProperty("quantity", quantity);
        sku.addProperty("shortDescription", p.get("name").getAsString());
        sku.addProperty("giftCertificate", false);
        sku.add("price", priceData(p, currency));
        sku.add("priceUSD", priceData(p, "USD"));
        JsonObject color = new JsonObject();
        color.addProperty("id", colorId);
        color.addProperty("name", colorName(colorId));
        color.add("images", images(p, colorId));
        sku.add("color", color);
        JsonObject size = new JsonObject();
        size.addProperty("id", sizeId);
        size.addProperty("name", sizeId);
        sku.add("size", size);
        JsonObject links = new JsonObject();
        links.addProperty("product", "/products/" + id(p));
        sku.add("links", links);
        return sku;
    }

    static JsonArray imageSchemes() {
        JsonObject dimensions = new JsonObject();
        int[][] sizes = {{100, 133}, {300, 400}, {600, 800}, {1200, 1600}};
        String[] names = {"small", "medium", "large", "zoom"};
        for (int i = 0; i < names.length; i++) {
            JsonObject size = new JsonObject();
            size.addProperty("width", sizes[i][0]);
            size.addProperty("height", sizes[i][1]);
            dimensions.add(names[i], size);
        }
        JsonObject scheme = new JsonObject();
        scheme.addProperty("scheme", "P");
        scheme.add("dimensions", dimensions);
        JsonArray schemes = new JsonArray();
        schemes.add(scheme);
        return schemes;
    }

    // ---- categories

    /** True when the product is in the category or in one of its children. */
    boolean inCategory(JsonObject p, String categoryId) {
        for (String c = p.get("category").getAsString(); c != null; c = _parents.get(c)) {
            if (c.equals(categoryId)) return true;
        }
        return false;
    }

    boolean isCategory(String id) {
        return _categories.containsKey(id);
    }

    private JsonObject categoryJson(JsonObject c) {
        JsonObject category = new JsonObject();
        String id = id(c);
        category.addProperty("id", id);
        category.addProperty("code", c.get("code").getAsString());
        category.addProperty("name", c.get("name").getAsString());
        JsonObject links = new JsonObject();
        links.addProperty("products", "/categories/" + id + "/products" + (c.has("hearts") ? "?hearts=true" : ""));
        category.add("links", links);
        JsonArray children = new JsonArray();
        if (c.has("children")) {
            for (JsonElement child : c.getAsJsonArray("children")) children.add(categoryJson(child.getAsJsonObject()));
        }
        category.add("children", children);
        return category;
    }

    JsonObject categories(boolean personal) {
        JsonArray categories = new JsonArray();
        for (JsonElement c : _data.getAsJsonArray(personal ? "personalCategories" : "categories")) {
            categories.add(categoryJson(c.getAsJsonObject()));
        }
        JsonObject result = new JsonObject();
        result.add("categories", categories);
        return result;
    }

    /** One category, or a designer's products as a category of their own. */
    JsonObject category(String id) {
        JsonArray categories = new JsonArray();
        if (_categories.containsKey(id)) {
            categories.add(categoryJson(_categories.get(id)));
        } else if (designers.containsKey(id)) {
            JsonObject designer = new JsonObject();
            designer.addProperty("id", id);
            designer.addProperty("code", id);
            designer.add("name", designers.get(id).get("name"));
            categories.add(categoryJson(designer));
        }
        JsonObject result = new JsonObject();
        result.add("categories", categories);
        return result;
    }

    // ---- facets of a set of products

    private static JsonObject facet(String id, String name, long count) {
        JsonObject facet = new JsonObject();
        facet.addProperty("id", id);
        facet.addProperty("name", name);
        facet.addProperty("count", count);
        return facet;
    }

    private static JsonObject facetWith(String id, String name, Map<String, String> names, Map<String, Integer> counts) {
        JsonObject facet = facet(id, name, -1);
        JsonArray options = new JsonArray();
        for (Map.Entry<String, Integer> count : counts.entrySet()) {
            options.add(facet(count.getKey(), names.get(count.getKey()), count.getValue()));
        }
        facet.add("options", options);
        return facet;
    }

    private static void count(Map<String, Integer> counts, String key) {
        counts.put(key, counts.containsKey(key) ? counts.get(key) + 1 : 1);
    }

    JsonArray facets(List<JsonObject> set) {
        Map<String, String> names = new LinkedHashMap<>();
        Map<String, Integer> designerCounts = new TreeMap<>(), categoryCounts = new LinkedHashMap<>(), colorCounts = new LinkedHashMap<>();
        Map<String, Map<String, Integer>> sizeCounts = new LinkedHashMap<>();
        double low = Double.MAX_VALUE, high = 0;
        for (JsonObject p : set) {
            String designer = p.get("designer").getAsString();
            names.put(designer, designers.get(designer).get("name").getAsString());
            count(designerCounts, designer);
            String category = p.get("category").getAsString();
            names.put(category, _categories.get(category).get("name").getAsString());
            count(categoryCounts, category);
            for (String color : colors(p)) {
                names.put(color, colorName(color));
                count(colorCounts, color);
            }
            for (Map.Entry<String, JsonElement> size : p.getAsJsonObject("sizes").entrySet()) {
                if (size.getValue().getAsInt() > 0) {
                    String group = _sizeGroups.get(size.getKey());
                    if (!sizeCounts.containsKey(group)) sizeCounts.put(group, new LinkedHashMap<String, Integer>());
                    names.put(size.getKey(), size.getKey());
                    count(sizeCounts.get(group), size.getKey());
                }
            }
            low = Math.min(low, effectivePrice(p));
            high = Math.max(high, effectivePrice(p));
        }
        JsonArray facets = new JsonArray();
        JsonObject sort = facet("sort", "Sort", -1);
        JsonArray sortOptions = new JsonArray();
        sortOptions.add(facet("featured", "Featured", -1));
        sortOptions.add(facet("price-low", "Price: Low to High", -1));
        sortOptions.add(facet("price-high", "Price: High to Low", -1));
        sort.add("options", sortOptions);
        facets.add(sort);
        if (set.isEmpty()) return facets;

        facets.add(facetWith("designers", "Designers", names, designerCounts));
        if (categoryCounts.size() > 1) facets.add(facetWith("categories", "Categories", names, categoryCounts));
        JsonObject colors = facet("colors", "Colors", -1);
        JsonArray colorGroups = new JsonArray();
        colorGroups.add(facetWith("color", "Color", names, colorCounts));
        colors.add("options", colorGroups);
        facets.add(colors);
        JsonObject sizes = facet("sizes", "Sizes", -1);
        JsonArray sizeGroups = new JsonArray();
        for (Map.Entry<String, Map<String, Integer>> group : sizeCounts.entrySet()) {
            String groupName = _data.getAsJsonObject("sizeGroups").getAsJsonObject(group.getKey()).get("name").getAsString();
            sizeGroups.add(facetWith(group.getKey(), groupName, names, group.getValue()));
        }
        sizes.add("options", sizeGroups);
        facets.add(sizes);
        JsonObject price = facet("price", "Price", -1);
        JsonArray bounds = new JsonArray();
        bounds.add(facet("minPrice", Integer.toString((int) Math.floor(low / 50) * 50), -1));
        bounds.add(facet("maxPrice", Integer.toString((int) Math.ceil(high / 50) * 50), -1));
        price.add("options", bounds);
        facets.add(price);
        return facets;
    }

    // ---- the rest of the catalog

    JsonObject reviews(String productId) {
        JsonArray reviews = new JsonArray();
        JsonObject p = products.get(productId);
        if (p != null && p.has("reviews")) {
            int i = 0;
            for (JsonElement e : p.getAsJsonArray("reviews")) {
                JsonObject r = e.getAsJsonObject();
                JsonObject review = new JsonObject();
                review.addProperty("id", productId + "-r" + (++i));
                review.add("title", r.get("title"));
                review.add("text", r.get("text"));
                review.add("rating", r.get("rating"));
                review.add("reviewerNickname", r.get("nickname"));
                review.add("reviewerLocation", r.get("location"));
                review.add("sizeDescription", r.get("size"));
                reviews.add(review);
            }
        }
        JsonObject result = new JsonObject();
        result.add("reviews", reviews);
        return result;
    }

    /** The words of a product that a search matches: designer, name and description. */
    String searchText(JsonObject p) {
        return (designers.get(p.get("designer").getAsString()).get("name").getAsString() + " "
                + p.get("name").getAsString() + " " + p.get("description").getAsString()).toLowerCase(Locale.US);
    }

    /** Words of the catalog that start with the last word typed, completing the query. */
    JsonObject suggestions(String query) {
        String q = query == null ? "" : query.toLowerCase(Locale.US).trim();
        int lastSpace = q.lastIndexOf(' ');
        String prefix = q.substring(lastSpace + 1);
        Set<String> words = new LinkedHashSet<>();
        for (JsonObject p : products.values()) {
            for (String word : searchText(p).split("[^\\p{L}\\p{N}&]+")) {
                if (!prefix.isEmpty() && word.startsWith(prefix) && words.size() < 8) words.add(word);
            }
        }
        JsonArray items = new JsonArray();
        for (String word : words) {
            JsonObject item = new JsonObject();
            String suggestion = q.substring(0, lastSpace + 1) + word;
            item.addProperty("suggestion", suggestion);
            item.addProperty("href", "/search?q=" + suggestion.replace(' ', '+'));
            items.add(item);
        }
        JsonArray suggestions = new JsonArray();
        if (items.size() > 0) {
            JsonObject suggestion = new JsonObject();
            suggestion.addProperty("partialSearchQuery", query);
            suggestion.add("searchSuggestions", items);
            suggestions.add(suggestion);
        }
        JsonObject result = new JsonObject();
        result.add("searchSuggestions", suggestions);
        return result;
    }

    JsonObject currencies() {
        JsonArray list = new JsonArray();
        for (JsonObject c : _currencies.values()) {
            JsonObject currency = new JsonObject();
            currency.add("currencyCode", c.get("currencyCode"));
            currency.addProperty("usd", c.get("currencyCode").getAsString().equals("USD"));
            currency.add("name", c.get("name"));
            list.add(currency);
        }
        JsonObject result = new JsonObject();
        result.add("supportedCurrencies", list);
        return result;
    }

    /** A part of the catalog as it stands there: promotions, features. */
    JsonObject section(String name) {
        JsonObject result = new JsonObject();
        result.add(name, _data.get(name));
        return result;
    }

    /** The percentage off that a promotion code gives, or null for an unknown code. */
    Integer promotion(String code) {
        JsonElement percent = _data.getAsJsonObject("promoCodes").get(code == null ? "" : code.toUpperCase(Locale.US));
        return percent == null ? null : percent.getAsInt();
    }

    String base() {
        return _base;
    }
}
