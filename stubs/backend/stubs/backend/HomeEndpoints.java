// Stand-in backend (stubs/backend): replaces the app's HTTP API for tests and the start command.
// Home page family: the tiles of the home page (leonardo.homepage.endpoint), built from the caller's
// closet and the catalogue on every call: service notifications (closet below its minimum, a card
// that fails), garments at home to return or to buy, returned garments to buy back, products
// recommended from the catalogue, the garments of the last next box, and a banner tile for each
// collection. Reply shape: the app's LeonardoHomePageResponse / LeonardoHomePageTileResponse.
// Also the recommendation lists (recommendation.fetch: the user's; recommendation.sku: styles like a
// garment), shaped as the app's Recommendation.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

final class HomeEndpoints {
    /** Products a recommendation tile offers at most. */
    static final int RECOMMENDATIONS = 5;

    private final State state;
    private final Auth auth;
    private final Properties endpoints;

    HomeEndpoints(State state, Auth auth, Properties endpoints) {
        this.state = state;
        this.auth = auth;
        this.endpoints = endpoints;
    }

    void register(Router router) {
        router.on("GET", "app.endpoint.url", "leonardo.homepage.endpoint", this::home);
        router.on("GET", "app.endpoint.url", "recommendation.fetch.endpoint", this::userRecommendations);
        router.on("GET", "app.endpoint.url", "recommendation.sku.endpoint", this::styleRecommendations);
    }

    /** users/{uuid}/home?userState=&include=rcm: the caller's tiles, most urgent first. */
    private Reply home(Call call) {
        State.User user = auth.requireUser(call, call.param("uuid"));
        JsonArray tiles = new JsonArray();
        boolean member = !"GUEST".equalsIgnoreCase(user.status) && !"CANCELLED".equalsIgnoreCase(user.status);

        if (member) {
            int rack = count(user, "rack");
            int minimum = state.data.nbc.closetMinCount;
            if (rack < minimum) {
                JsonObject params = new JsonObject();
                params.addProperty("planGarments", user.slots);
                params.addProperty("currentClosetSize", rack);
                params.addProperty("minimumClosetSize", minimum);
                params.addProperty("openSlots", minimum - rack);
                tiles.add(notification(1, params, "service critical", "closet_minimum_notification"));
            }
            if (!user.paymentValid || (user.card != null && user.card.declined)) {
                JsonObject params = new JsonObject();
                params.addProperty("maskedCreditCard", user.card == null ? null : "****" + user.card.last4Digits);
                params.addProperty("daysPastDue", 1);
                params.addProperty("openSlots", 0);
                tiles.add(notification(2, params, "service critical", "credit_card_notification"));
            }

            JsonArray toReturn = new JsonArray();
            JsonArray toBuy = new JsonArray();
            JsonArray favourites = new JsonArray();
            for (State.ClosetItem item : user.closet) {
                State.Product product = product(item.sku);
                if (product == null) continue;
                JsonObject quote = PurchaseEndpoints.priceQuote(state, user, item.sku);
                if ("atHome".equals(item.section) && item.returnNotified == null) {
                    toReturn.add(garment(user, item, null));
                    if (quote != null) toBuy.add(garment(user, item, quote));
                } else if ("history".equals(item.section) && quote != null && !bought(user, item.sku)) {
                    JsonObject g = garment(user, item, quote);
                    g.addProperty("vendor", product.brand);
                    g.addProperty("size", product.size);
                    g.addProperty("style", product.productId);
                    g.addProperty("source", "history");
                    if (!g.has("feedback")) g.add("feedback", new JsonObject());
                    favourites.add(g);
                }
            }
            if (toReturn.size() > 0) tiles.add(dynamic("atHome", "atHome", toReturn, "service", "at-home"));
            if (toBuy.size() > 0) tiles.add(dynamic("ttb", "ttbGarments", toBuy, "purchase", "ttb"));
            if (favourites.size() > 0) tiles.add(dynamic("pfh", "purchaseList", favourites, "purchase", "pfh"));

            State.NbcOrder box = user.nbc.orders.isEmpty() ? null : user.nbc.orders.get(user.nbc.orders.size() - 1);
            if (box != null) {
                JsonArray garments = new JsonArray();
                List<String> skus = new ArrayList<>(box.skus);
                skus.addAll(box.dbcSkus);
                for (String sku : skus) {
                    State.Product p = product(sku);
                    if (p != null) garments.add(boxGarment(p, box, "MEDIUM", endpoints));
                }
                if (garments.size() > 0) tiles.add(dynamic("nextBox", "garments", garments, "service", "next-box"));
            }
        }

        JsonArray recommended = recommendations(user);
        if (recommended.size() > 0) {
            tiles.add(dynamic("recommendation", "recommendedItems", recommended, "merchandising", "recommendation"));
        }
        for (State.Collection c : state.data.collections) {
            tiles.add(banner(c));
        }

        JsonObject data = new JsonObject();
        data.add("tiles", tiles);
        return Reply.ok(data);
    }

    private static JsonObject tile(String type, String businessType, String contentName) {
        JsonObject tile = new JsonObject();
        tile.addProperty("type", type);
        tile.addProperty("businessType", businessType);
        tile.addProperty("size", "big");
        tile.addProperty("segmentTag", "all");
        tile.addProperty("contentName", contentName);
        return tile;
    }

    private static JsonObject notification(int typeId, JsonObject params, String businessType, String contentName) {
        JsonObject n = new JsonObject();
        n.addProperty("typeId", typeId);
        n.add("params", params);
        n.addProperty("notifier", "closet");
        String now = State.format(new java.util.Date());
        n.addProperty("createdAt", now);
        n.addProperty("updatedAt", now);
        JsonArray list = new JsonArray();
        list.add(n);
        JsonObject tile = tile("notification", businessType, contentName);
        tile.addProperty("size", "small");
        tile.add("notifications", list);
        return tile;
    }

    private static JsonObject dynamic(String type, String listKey, JsonArray items, String businessType, String contentName) {
        JsonObject tile = tile(type, businessType, contentName);
        tile.add(listKey, items);
        return tile;
    }

    /** A banner leading to a collection: its deep link, and its web page for the browser. */
    private JsonObject banner(State.Collection c) {
        JsonObject tile = tile("static", "marketing", c.handle);
        JsonObject image = new JsonObject();
        image.addProperty("scale_1x", c.img);
        image.addProperty("scale_2x", c.img);
        image.addProperty("scale_3x", c.img);
        tile.add("image", image);
        tile.addProperty("deepLinkUrl", "/collections/" + c.handle);
        tile.addProperty("clickThroughUrl", endpoints.getProperty("web.endpoint.url") + "collections/" + c.handle);
        return tile;
    }

    /** A closet garment as ClosetProductState reads it (returned favourites add their own fields). */
    private JsonObject garment(State.User user, State.ClosetItem item, JsonObject quote) {
        JsonObject g = new JsonObject();
        g.addProperty("sku", item.sku);
        g.addProperty("order_id", item.id);
        g.addProperty("state_id", "atHome".equals(item.section) ? ClosetEndpoints.AT_HOME : ClosetEndpoints.HISTORY);
        g.addProperty("date_added", item.dateAdded);
        JsonObject info = PurchaseEndpoints.productInfo(state, item.sku);
        if (info != null) g.add("productInfo", info);
        if (quote != null) g.add("ttbQuote", quote);
        if (item.feedback != null) {
            JsonObject feedback = item.feedback.deepCopy();
            feedback.addProperty("sku", item.sku);
            g.add("feedback", feedback);
        }
        return g;
    }

    /**
     * A garment of a next-box order, shaped as the app's LeonardoNextBoxTileGarments, tracked by the
     * order; its one image of the type the screen asks for (home MEDIUM, the closet assistant FULL).
     */
    static JsonObject boxGarment(State.Product p, State.NbcOrder box, String imageType, Properties endpoints) {
        JsonObject g = new JsonObject();
        g.addProperty("id", Long.parseLong(p.productId));
        g.addProperty("title", p.name);
        g.addProperty("vendor", p.brand);
        g.addProperty("handle", p.handle != null ? p.handle : p.productId);
        g.addProperty("type", p.productType);
        JsonArray images = new JsonArray();
        JsonObject image = new JsonObject();
        image.addProperty("position", 1);
        image.addProperty("url", p.imageUrl);
        image.addProperty("type", imageType);
        images.add(image);
        g.add("images", images);
        JsonArray skus = new JsonArray();
        JsonObject sku = new JsonObject();
        sku.addProperty("sku", p.sku);
        sku.addProperty("size", p.size);
        sku.addProperty("available", p.inventory > 0);
        skus.add(sku);
        g.add("skus", skus);
        g.addProperty("trackingUrl", endpoints.getProperty("tracking.endpoint") + "NBC" + box.orderId);
        return g;
    }

    /** users/{UUID}/recommendations?recommendationlimit=: styles for the caller (as the home tile). */
    private Reply userRecommendations(Call call) {
        State.User user = auth.requireUser(call, call.param("UUID"));
        return garments(offered(user, null), limit(call));
    }

    /** recommendations/styles/{SKU}?uuid=&recommendationlimit=: styles sharing a collection with the garment's. */
    private Reply styleRecommendations(Call call) {
        State.User user = auth.requireUser(call, call.query.get("uuid"));
        State.Product like = product(call.param("SKU"));
        if (like == null) {
            return Reply.error(1, "Unknown sku " + call.param("SKU"));
        }
        return garments(offered(user, like), limit(call));
    }

    private static int limit(Call call) {
        String limit = call.query.get("recommendationlimit");
        return limit == null ? RECOMMENDATIONS : Integer.parseInt(limit);
    }

    private Reply garments(List<State.Product> offered, int limit) {
        JsonArray garments = new JsonArray();
        for (State.Product p : offered.subList(0, Math.min(limit, offered.size()))) {
            JsonObject g = new JsonObject();
            g.addProperty("productId", Long.parseLong(p.productId));
            g.addProperty("title", p.name);
            g.addProperty("vendor", p.brand);
            g.addProperty("img", p.imageUrl);
            g.addProperty("imgLarge", p.imageUrl);
            g.addProperty("imgMedium", p.imageUrl);
            g.addProperty("available", "true");
            g.addProperty("url", "/products/" + (p.handle != null ? p.handle : p.productId));
            g.addProperty("variantTitle", p.size);
            g.addProperty("productType", p.productType);
            g.addProperty("productHandle", p.handle != null ? p.handle : p.productId);
            g.addProperty("sku", p.sku);
            g.addProperty("recommendationType", "topRated");
            g.addProperty("recAlgoName", "top-rated");
            garments.add(g);
        }
        JsonObject data = new JsonObject();
        data.add("garments", garments);
        return Reply.ok(data);
    }

    /**
     * In-stock styles the user has never had, best rated first; with {@code like}, only styles
     * other than its own that share one of its collections.
     */
    List<State.Product> offered(State.User user, State.Product like) {
        Set<String> had = new HashSet<>();
        for (State.ClosetItem item : user.closet) {
            State.Product p = product(item.sku);
            if (p != null) had.add(p.productId);
        }
        List<State.Product> offered = new ArrayList<>();
        Set<String> styles = new HashSet<>();
        for (State.Product p : state.data.products) {
            boolean similar = like == null || (!p.productId.equals(like.productId)
                    && p.collections.stream().anyMatch(like.collections::contains));
            if (p.inventory > 0 && p.name != null && similar && !had.contains(p.productId) && styles.add(p.productId)) {
                offered.add(p);
            }
        }
        offered.sort(Comparator.comparingDouble((State.Product p) -> p.avgRating).reversed());
        return offered;
    }

    /** The home tile's recommendations: in-stock styles the user has never had, best rated first. */
    private JsonArray recommendations(State.User user) {
        List<State.Product> offered = offered(user, null);
        JsonArray out = new JsonArray();
        for (State.Product p : offered.subList(0, Math.min(RECOMMENDATIONS, offered.size()))) {
            JsonObject r = new JsonObject();
            r.addProperty("productId", Long.parseLong(p.productId));
            r.addProperty("title", p.name);
            r.addProperty("vendor", p.brand);
            r.addProperty("imgLarge", p.imageUrl);
            r.addProperty("imgMedium", p.imageUrl);
            r.addProperty("available", true);
            r.addProperty("variantSize", p.size);
            r.addProperty("avgReviewRating", p.avgRating);
            r.addProperty("productType", p.productType);
            r.addProperty("productHandle", p.handle != null ? p.handle : p.productId);
            r.addProperty("sku", p.sku);
            r.addProperty("recommendationType", "topRated");
            r.addProperty("recAlgoName", "top-rated");
            out.add(r);
        }
        return out;
    }

    private State.Product product(String sku) {
        for (State.Product p : state.data.products) {
            if (p.sku.equals(sku)) return p;
        }
        return null;
    }

    private static int count(State.User user, String section) {
        int n = 0;
        for (State.ClosetItem item : user.closet) {
            if (section.equals(item.section)) n++;
        }
        return n;
    }

    static boolean bought(State.User user, String sku) {
        for (State.Order o : user.orders) {
            if (!"slot".equals(o.orderType) && sku.equals(o.sku)) return true;
        }
        return false;
    }
}
