// Stand-in backend (stubs/backend): replaces the app's HTTP API for tests and the start command.
// Product family: one product's page data (by id or by handle) built from the seed's per-size
// product rows, which sizes are in the caller's closet, and adding a size to the closet rack.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves product pages by id or handle: rows() gathers every seed row sharing one productId, a
 * handle first resolving, ignoring case, to the productId whose handle (or lower-cased name slug
 * plus "-" and the id) matches; productJson() folds those rows into one product with one sku per
 * row, and PurchaseEndpoints.withPricing adds per-size prices when asked. Type, description and
 * colour come via field() from the first row carrying them. No matching rows gives 404. The closet
 * check counts a sku only in the "rack" section; addToRack files each known sku there under an id
 * one above the highest closet id of any user, listing unknown skus in failedSkus with status 1.
 */
final class ProductEndpoints {
    /** Status the app's product screens accept as "no such product" next to 0. */
    static final int NO_PRODUCT = 7;

    private final State state;
    private final Auth auth;

    ProductEndpoints(State state, Auth auth) {
        this.state = state;
        this.auth = auth;
    }

    void register(Router router) {
        router.on("GET", "app.endpoint.url", "product.info.handle.endpoint", this::byHandle);
        router.on("GET", "app.endpoint.url", "product.info.endpoint", this::byId);
        router.on("GET", "api.endpoint.url", "closet.incloset.endpoint", this::inCloset);
        router.on("POST", "app.endpoint.url", "closet.active.endpoint", this::addToRack);
    }

    private Reply byId(Call call) {
        return PurchaseEndpoints.withPricing(state, auth, call, productReply(rows(call.param("id"), null)));
    }

    private Reply byHandle(Call call) {
        return PurchaseEndpoints.withPricing(state, auth, call, productReply(rows(null, call.param("handle"))));
    }

    private Reply productReply(List<State.Product> rows) {
        if (rows.isEmpty()) {
            return Reply.error(404, "No such product");
        }
        JsonObject data = new JsonObject();
        data.add("product", productJson(rows));
        data.add("reviews", ReviewEndpoints.summary(state, rows.get(0).productId));
        data.add("badges", rows.get(0).badges.deepCopy());
        return Reply.ok(data);
    }

    /** All size rows of one product, found by product id or by handle. */
    List<State.Product> rows(String productId, String handle) {
        String id = productId;
        if (handle != null) {
            for (State.Product p : state.data.products) {
                if (handle.equalsIgnoreCase(handleOf(p.productId))) {
                    id = p.productId;
                    break;
                }
            }
        }
        List<State.Product> rows = new ArrayList<>();
        for (State.Product p : state.data.products) {
            if (p.productId.equals(id)) {
                rows.add(p);
            }
        }
        return rows;
    }

    /** A product-level field: the first size row that carries it. */
    private String field(String productId, java.util.function.Function<State.Product, String> f) {
        for (State.Product p : state.data.products) {
            if (p.productId.equals(productId) && f.apply(p) != null) {
                return f.apply(p);
            }
        }
        return null;
    }

    String handleOf(String productId) {
        String handle = field(productId, p -> p.handle);
        if (handle != null) {
            return handle;
        }
        return field(productId, p -> p.name).toLowerCase().replaceAll("[^a-z0-9]+", "-") + "-" + productId;
    }

    static String styleOf(State.Product p) {
        int dash = p.sku.lastIndexOf('-');
        return dash > 0 ? p.sku.substring(0, dash) : p.sku;
    }

    JsonObject productJson(List<State.Product> rows) {
        State.Product first = rows.get(0);
        String type = field(first.productId, p -> p.productType);
        JsonObject json = new JsonObject();
        json.addProperty("id", Long.parseLong(first.productId));
        json.addProperty("vendor", first.brand);
        json.addProperty("handle", handleOf(first.productId));
        json.addProperty("type", type);
        json.addProperty("title", first.name);
        json.addProperty("searchTitle", first.name);
        json.addProperty("bodyDescription", field(first.productId, p -> p.description));
        json.addProperty("style", styleOf(first));
        json.addProperty("tags", first.beyondCloset ? "gb_custom:gb_exclusive" : "");
        boolean available = false;
        JsonArray skus = new JsonArray();
        int position = 1;
        for (State.Product p : rows) {
            JsonObject sku = new JsonObject();
            sku.addProperty("position", position++);
            sku.addProperty("closetable", true);
            sku.addProperty("retired", false);
            sku.addProperty("sku", p.sku);
            sku.addProperty("variantSize", p.size);
            sku.addProperty("variantColor", field(first.productId, q -> q.color));
            sku.addProperty("variantStyle", styleOf(p));
            sku.addProperty("inventoryAvailable", p.inventory > 0);
            available |= p.inventory > 0;
            skus.add(sku);
        }
        json.addProperty("available", available);
        json.add("skus", skus);
        JsonArray images = new JsonArray();
        // Two views of the garment (front, back), each in the three sizes the app asks for.
        for (int view = 1; view <= 2; view++) {
            for (String imageType : new String[] {"FULL", "MEDIUM", "COMPACT"}) {
                JsonObject image = new JsonObject();
                image.addProperty("type", imageType);
                image.addProperty("url", first.imageUrl + (view == 1 ? "" : "?view=back"));
                image.addProperty("position", view);
                images.add(image);
            }
        }
        json.add("images", images);
        json.addProperty("isOpenSize", false);
        return json;
    }

    /** ?list_skus=A,B -> {"exist_active_closet":{"A":true,"B":false}} for the caller's closet. */
    private Reply inCloset(Call call) {
        State.User user = auth.requireUser(call, call.param("UUID"));
        Map<String, Boolean> in = new LinkedHashMap<>();
        String list = call.query.get("list_skus");
        if (list != null) {
            for (String sku : list.split(",")) {
                if (!sku.isEmpty()) {
                    in.put(sku, inCloset(user, sku));
                }
            }
        }
        JsonObject map = new JsonObject();
        for (Map.Entry<String, Boolean> e : in.entrySet()) {
            map.addProperty(e.getKey(), e.getValue());
        }
        JsonObject data = new JsonObject();
        data.add("exist_active_closet", map);
        return Reply.ok(data);
    }

    static boolean inCloset(State.User user, String sku) {
        for (State.ClosetItem item : user.closet) {
            if (item.sku.equals(sku) && "rack".equals(item.section)) {
                return true;
            }
        }
        return false;
    }

    /** Body {"section":"onRack","skus":[...]}: each known sku not yet on the rack is put there. */
    private Reply addToRack(Call call) {
        State.User user = auth.requireUser(call, call.param("UUID"));
        JsonObject body = call.json();
        if (body.get("section") == null || !"onRack".equals(body.get("section").getAsString())
                || body.get("skus") == null || !body.get("skus").isJsonArray()) {
            return Reply.badRequest("Expected {\"section\":\"onRack\",\"skus\":[...]}");
        }
        JsonArray failed = new JsonArray();
        for (JsonElement e : body.getAsJsonArray("skus")) {
            String sku = e.getAsString();
            State.Product product = null;
            for (State.Product p : state.data.products) {
                if (p.sku.equals(sku)) {
                    product = p;
                }
            }
            if (product == null) {
                failed.add(sku);
                continue;
            }
            if (inCloset(user, sku)) {
                continue;
            }
            State.ClosetItem item = new State.ClosetItem();
            long id = 0;
            for (State.User u : state.data.users) {
                for (State.ClosetItem c : u.closet) {
                    id = Math.max(id, c.id);
                }
            }
            item.id = id + 1;
            item.sku = sku;
            item.section = "rack";
            user.closet.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("failedSkus", failed);
        if (failed.size() > 0) {
            return Reply.status(1, "Some items could not be added", data);
        }
        return Reply.ok(data);
    }
}
