// Stand-in backend (stubs/backend): replaces the app's HTTP API for tests and the start command.
// Browsing family: the collection tabs (collection.summary), the catalogue search with filters,
// facets, sort and paging (collection.search), the secondary navigation menu, the persona and the
// closet count shown in the collections header. Reply shapes follow the app's CollectionsListResponse,
// CollectionNodeResponse, CollectionsNavigationMenuResponse, Persona and ClosetCount.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Function;

final class CollectionEndpoints {
    /** Status code the app reads as "no products" (a list reply that is otherwise fine). */
    static final int NO_PRODUCTS = 7;
    /** The catalogue-wide handle (closet.properties: collection.handle). */
    static final String ALL = "all";
    /** The style quiz's current version; personas from older ones are asked to take it again. */
    static final String LATEST_QUIZ_VERSION = "2";

    private final State state;
    private final Auth auth;

    CollectionEndpoints(State state, Auth auth) {
        this.state = state;
        this.auth = auth;
    }

    void register(Router router) {
        router.on("GET", "app.endpoint.url", "collection.summary.endpoint", this::summary);
        router.on("GET", "app.endpoint.url", "collection.search.endpoint", this::search);
        router.on("GET", "app.endpoint.url", "collections.menu.navigation.url", this::navigation);
        router.on("GET", "app.endpoint.url", "persona.endpoint", this::persona);
        router.on("GET", "app.endpoint.url", "closet.count.endpoint", this::closetCount);
    }

    /**
     * collections/summary?uuid=: the tabs, in seed order. A caller sending no session (a visitor)
     * gets the catalogue's collections; a signed-in one also gets a "For You" block (a
     * recommendations page) after the first collection while there are in-stock styles they never
     * had. (The app opens "new arrivals" as the first collection.)
     */
    private Reply summary(Call call) {
        boolean visitor = call.header(auth.tokenKey) == null && call.cookie(auth.tokenKey) == null;
        State.User user = visitor ? null : auth.requireUser(call, call.query.get("uuid"));
        boolean forYou = user != null && !new HomeEndpoints(state, auth, null).offered(user, null).isEmpty();
        JsonArray list = new JsonArray();
        for (State.Collection c : state.data.collections) {
            list.add(summaryEntry(list.size(), c.title, c.handle, c.img, false));
            if (forYou && list.size() == 1) {
                list.add(summaryEntry(list.size(), "For You", "for-you", c.img.replaceAll("[^/]*$", "for-you.png"), true));
            }
        }
        JsonObject data = new JsonObject();
        data.add("collections", list);
        return Reply.ok(data);
    }

    private static JsonObject summaryEntry(int position, String title, String handle, String img, boolean customBlock) {
        JsonObject o = new JsonObject();
        o.addProperty("position", position);
        o.addProperty("name", title);
        o.addProperty("title", title);
        o.addProperty("handle", handle);
        o.addProperty("img", img);
        o.addProperty("url", "/collections/" + handle);
        o.addProperty("isCustomBlock", customBlock);
        return o;
    }

    /**
     * collections/search?query={"query":{collectionHandle, includeSizes, includeBrands, includeColors,
     * includeRatings, sortOrder}, "paginate":{startIndex (1-based), limit}}.
     */
    private Reply search(Call call) {
        String raw = call.query.get("query");
        if (raw == null || raw.isEmpty()) {
            return Reply.badRequest("query is required");
        }
        JsonObject builder = JsonParser.parseString(raw).getAsJsonObject();
        JsonObject q = builder.has("query") ? builder.getAsJsonObject("query") : new JsonObject();
        String handle = string(q, "collectionHandle");
        List<String> sizes = strings(q, "includeSizes");
        List<String> brands = strings(q, "includeBrands");
        List<String> colors = strings(q, "includeColors");
        List<String> ratings = strings(q, "includeRatings");
        int minRating = 0;
        for (String r : ratings) {
            minRating = Math.max(minRating, (int) Double.parseDouble(r));
        }

        List<State.Product> inCollection = new ArrayList<>();
        for (State.Product p : state.data.products) {
            if (handle == null || ALL.equalsIgnoreCase(handle) || containsIgnoreCase(p.collections, handle)) {
                inCollection.add(p);
            }
        }

        // Each facet offers the values left by the other filters, so counts follow the choices.
        List<State.Product> matched = new ArrayList<>();
        TreeSet<String> allSizes = new TreeSet<>(), allBrands = new TreeSet<>(), allColors = new TreeSet<>();
        TreeSet<String> availSizes = new TreeSet<>(), availBrands = new TreeSet<>(), availColors = new TreeSet<>();
        TreeSet<Integer> availRatings = new TreeSet<>();
        for (State.Product p : inCollection) {
            boolean s = sizes.isEmpty() || intersects(sizesOf(p), sizes);
            boolean b = brands.isEmpty() || containsIgnoreCase(brands, p.brand);
            boolean c = colors.isEmpty() || intersects(p.colors, colors);
            boolean r = p.avgRating >= minRating;
            allSizes.addAll(sizesOf(p));
            allBrands.add(p.brand);
            allColors.addAll(p.colors);
            if (b && c && r) availSizes.addAll(sizesOf(p));
            if (s && c && r) availBrands.add(p.brand);
            if (s && b && r) availColors.addAll(p.colors);
            if (s && b && c) {
                for (int i = 1; i <= (int) Math.floor(p.avgRating); i++) availRatings.add(i);
            }
            if (s && b && c && r) matched.add(p);
        }

        Comparator<State.Product> order = comparator(string(q, "sortOrder"));
        if (order != null) {
            matched.sort(order);
        }

        JsonObject paginate = builder.has("paginate") ? builder.getAsJsonObject("paginate") : new JsonObject();
        int start = Math.max(1, paginate.has("startIndex") ? paginate.get("startIndex").getAsInt() : 1);
        int limit = paginate.has("limit") && paginate.get("limit").getAsInt() > 0
                ? paginate.get("limit").getAsInt() : matched.size();
        JsonArray page = new JsonArray();
        for (int i = start - 1; i < matched.size() && i < start - 1 + limit; i++) {
            page.add(productJson(matched.get(i), i + 1));
        }

        JsonObject data = new JsonObject();
        data.add("matchedProducts", page);
        data.add("allBrands", State.gson().toJsonTree(allBrands));
        data.add("allColors", State.gson().toJsonTree(allColors));
        data.add("allCsSizes", State.gson().toJsonTree(allSizes));
        data.add("availableBrands", State.gson().toJsonTree(availBrands));
        data.add("availableColors", State.gson().toJsonTree(availColors));
        data.add("availableCSSizes", State.gson().toJsonTree(availSizes));
        data.add("availableRatings", State.gson().toJsonTree(availRatings));
        data.addProperty("returnedProducts", page.size());
        data.addProperty("totalProducts", matched.size());
        data.addProperty("totalProductsInCollection", inCollection.size());
        data.addProperty("collectionId", handle);
        data.addProperty("collectionHandle", handle);
        data.add("subCollections", new JsonArray());
        // The persona bar: the persona of the user the query names, once the quiz was taken.
        State.User user = string(q, "userUuid") == null ? null : state.userByUuid(string(q, "userUuid"));
        boolean hasPersona = user != null && user.persona != null;
        data.addProperty("segmentMessage", hasPersona ? user.persona : null);
        data.addProperty("showSegmentMessage", hasPersona);
        data.add("userPersona", hasPersona ? personaJson(user) : null);
        JsonObject quiz = new JsonObject();
        quiz.addProperty("latestSegmentQuizVersion", LATEST_QUIZ_VERSION);
        quiz.addProperty("isUpgradeEnabled", true);
        data.add("segmentQuizInfo", quiz);
        if (matched.isEmpty()) {
            return Reply.status(NO_PRODUCTS, "No products found", data);
        }
        return Reply.ok(data);
    }

    /** collections/navigation: {"menu":[{title,url,subMenu:[...]}]}, grouped by the collections' category. */
    private Reply navigation(Call call) {
        Map<String, JsonObject> categories = new LinkedHashMap<>();
        JsonArray menu = new JsonArray();
        for (State.Collection c : state.data.collections) {
            JsonObject entry = new JsonObject();
            entry.addProperty("title", c.title);
            entry.addProperty("url", "/collections/" + c.handle);
            entry.add("subMenu", new JsonArray());
            if (c.category == null) {
                menu.add(entry);
                continue;
            }
            JsonObject parent = categories.get(c.category);
            if (parent == null) {
                parent = new JsonObject();
                parent.addProperty("title", c.category);
                parent.add("url", null);
                parent.add("subMenu", new JsonArray());
                categories.put(c.category, parent);
                menu.add(parent);
            }
            parent.getAsJsonArray("subMenu").add(entry);
        }
        JsonObject data = new JsonObject();
        data.add("menu", menu);
        return Reply.ok(data);
    }

    /** persona: the caller's style persona; enabled once the quiz was taken. */
    private Reply persona(Call call) {
        return Reply.ok(personaJson(auth.require(call)));
    }

    private static JsonObject personaJson(State.User user) {
        JsonObject data = new JsonObject();
        data.addProperty("persona", user.persona);
        data.addProperty("enabled", user.persona != null);
        String version = user.personaQuizVersion != null ? user.personaQuizVersion : LATEST_QUIZ_VERSION;
        data.addProperty("quizVersion", version);
        data.addProperty("quizMajorVersion", version);
        data.addProperty("personaKey", user.persona == null ? null : user.persona.toLowerCase(Locale.US).replace(' ', '_'));
        return data;
    }

    /** closet/count: the caller's closet by section, and whether it holds the minimum. */
    private Reply closetCount(Call call) {
        State.User user = auth.require(call);
        int rack = 0, atHome = 0, onHold = 0, history = 0;
        for (State.ClosetItem item : user.closet) {
            switch (String.valueOf(item.section)) {
                case "rack": rack++; break;
                case "atHome": atHome++; break;
                case "onHold": onHold++; break;
                case "history": history++; break;
                default: break;
            }
        }
        JsonObject closet = new JsonObject();
        closet.addProperty("atHomeGarmentsCount", atHome);
        closet.addProperty("onRackGarmentsCount", rack);
        closet.addProperty("onHoldGarmentsCount", onHold);
        closet.addProperty("historyGarmentsCount", history);
        closet.addProperty("removedGarmentsCount", 0);
        closet.addProperty("isUserAboveClosetMin", rack >= state.data.nbc.closetMinCount);
        closet.addProperty("closetMinThreshold", state.data.nbc.closetMinCount);
        JsonObject data = new JsonObject();
        data.add("closet", closet);
        return Reply.ok(data);
    }

    static JsonObject productJson(State.Product p, int position) {
        JsonObject o = new JsonObject();
        o.addProperty("productId", Long.parseLong(p.productId));
        o.addProperty("title", p.name);
        o.addProperty("brand", p.brand);
        o.addProperty("imgUrl", p.imageUrl);
        o.addProperty("handle", p.handle != null ? p.handle : p.productId);
        o.addProperty("url", "/products/" + (p.handle != null ? p.handle : p.productId));
        o.addProperty("productType", p.productType);
        o.addProperty("avgRating", p.avgRating);
        o.addProperty("numberOfReviews", p.numberOfReviews);
        o.add("styleColors", State.gson().toJsonTree(p.colors));
        o.add("gbCustomTags", new JsonArray());
        o.addProperty("position", position);
        o.addProperty("available", p.inventory > 0);
        return o;
    }

    static List<String> sizesOf(State.Product p) {
        if (p.sizes != null && !p.sizes.isEmpty()) {
            return p.sizes;
        }
        List<String> one = new ArrayList<>();
        if (p.size != null) one.add(p.size);
        return one;
    }

    private static Comparator<State.Product> comparator(String sortOrder) {
        if (sortOrder == null) {
            return null;
        }
        Function<State.Product, String> created = p -> p.createdAt == null ? "" : p.createdAt;
        switch (sortOrder) {
            case "created-desc": return Comparator.comparing(created).reversed();
            case "created-asc": return Comparator.comparing(created);
            case "brand-asc": return Comparator.comparing(p -> p.brand.toLowerCase(Locale.US));
            case "color-asc": return Comparator.comparing(p -> p.colors.isEmpty() ? "~" : p.colors.get(0).toLowerCase(Locale.US));
            case "rating-desc": return Comparator.comparingDouble((State.Product p) -> p.avgRating).reversed();
            default: return null;
        }
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static List<String> strings(JsonObject o, String key) {
        List<String> out = new ArrayList<>();
        JsonElement e = o.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement v : e.getAsJsonArray()) {
                out.add(v.getAsString());
            }
        }
        return out;
    }

    private static boolean containsIgnoreCase(List<String> list, String value) {
        for (String s : list) {
            if (s.equalsIgnoreCase(value)) return true;
        }
        return false;
    }

    private static boolean intersects(List<String> values, List<String> wanted) {
        for (String v : values) {
            if (containsIgnoreCase(wanted, v)) return true;
        }
        return false;
    }
}
