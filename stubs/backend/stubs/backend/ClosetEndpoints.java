// Stand-in backend (stubs/backend): replaces the app's HTTP API for tests and the start command.
// Closet family: the user's closet sections (at home, on the rack, on hold, history) read from and
// written to State.User.closet; counts; moves, deletes, adds and priority; return notifications
// with their survey feedback and tracking numbers; the closet assistant's cards (next-box shipped and
// prepped cards from the user's next-box order and prioritized rack items); size changes on
// the rack; returned favourites; closet recommendations.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

final class ClosetEndpoints {
    /** state_id of each section, as the app's ClosetUtils numbers rack (2) and hold (3). */
    static final int AT_HOME = 1;
    static final int ON_RACK = 2;
    static final int ON_HOLD = 3;
    static final int HISTORY = 4;

    private final State state;
    private final Auth auth;
    private final Properties endpoints;

    ClosetEndpoints(State state, Auth auth, Properties endpoints) {
        this.state = state;
        this.auth = auth;
        this.endpoints = endpoints;
    }

    void register(Router router) {
        router.on("GET", "app.endpoint.url", "closet.section.endpoint", this::sections);
        router.on("GET", "app.endpoint.url", "closet.count.endpoint", this::count);
        router.on("PUT", "app.endpoint.url", "closet.active.endpoint", this::move);
        router.on("POST", "app.endpoint.url", "closet.active.endpoint", this::add);
        router.on("DELETE", "app.endpoint.url", "closet.active.endpoint", this::delete);
        router.on("POST", "app.endpoint.url", "closet.update_order.endpoint", this::priority);
        router.on("PUT", "app.endpoint.url", "closet.update.tracking.number", this::tracking);
        router.on("GET", "app.endpoint.url", "closet.assistant.fetch.data.url", this::assistant);
        router.on("GET", "app.endpoint.url", "survey.monkey.hash.endpoint", this::surveyForm);
        router.on("PUT", "app.endpoint.url", "feedback.return.v2.endpoint", this::returnFeedback);
        router.on("POST", "app.endpoint.url", "updatesize.url", this::updateSize);
        router.on("GET", "app.endpoint.url", "purchasefromhistory.productlist.endpoint", this::returnedFavorites);
    }

    /** The garments of the user's history rated with one of these ratings and not bought since, each SKU once, newest first, priced to buy. */
    private JsonArray returnedFavorites(State.User user, List<String> ratings, int limit) {
        List<State.ClosetItem> history = new ArrayList<>();
        for (State.ClosetItem item : user.closet) {
            if ("history".equals(item.section)) {
                history.add(item);
            }
        }
        history.sort((a, b) -> String.valueOf(b.dateAdded).compareTo(String.valueOf(a.dateAdded)));
        JsonArray list = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (State.ClosetItem item : history) {
            JsonElement rating = feedbackJson(item).get("rating");
            State.Product product = product(item.sku);
            if (rating == null || !ratings.contains(rating.getAsString()) || product == null
                    || seen.contains(item.sku) || HomeEndpoints.bought(user, item.sku) || list.size() >= limit) {
                continue;
            }
            seen.add(item.sku);
            JsonObject garment = itemJson(user, item);
            JsonObject priced = PurchaseEndpoints.priceQuote(state, user, item.sku);
            garment.add("ttbQuote", priced != null ? priced : quote(product));
            garment.addProperty("vendor", product.brand);
            garment.addProperty("size", product.size);
            garment.addProperty("style", product.productId);
            garment.addProperty("color", colorOf(product));
            garment.addProperty("source", "history");
            garment.addProperty("dateSkuAddedtoPfhBucket", item.dateAdded);
            list.add(garment);
        }
        return list;
    }

    /**
     * ?recosLimit=10&feedbackRating=3,4: the garments of the user's history rated with one of those
     * ratings (each SKU once, newest first), priced to buy.
     */
    private Reply returnedFavorites(Call call) {
        State.User user = auth.requireUser(call, call.param("uuid"));
        List<String> ratings = java.util.Arrays.asList(call.query.getOrDefault("feedbackRating", "3,4").split(","));
        int limit = Integer.parseInt(call.query.getOrDefault("recosLimit", "10"));
        JsonArray list = returnedFavorites(user, ratings, limit);
        JsonObject appData = new JsonObject();
        appData.addProperty("showPFHGarments", String.valueOf("SUBSCRIBER".equals(user.status)));
        JsonObject messages = new JsonObject();
        JsonArray none = new JsonArray();
        none.add("No returned favorites yet.");
        messages.add("noGarment", none);
        JsonObject data = new JsonObject();
        data.add("purchaseList", list);
        data.add("appData", appData);
        data.add("messages", messages);
        return Reply.ok(data);
    }

    /** Body [{"section":"onRack","originalSku","updateSku"}]: swaps a rack garment for another size of the style. */
    private Reply updateSize(Call call) {
        State.User user = auth.require(call);
        for (JsonElement e : com.google.gson.JsonParser.parseString(call.body).getAsJsonArray()) {
            JsonObject entry = e.getAsJsonObject();
            String section = stored(string(entry, "section"));
            State.ClosetItem item = find(user, string(entry, "originalSku"), section == null ? "rack" : section);
            State.Product from = item == null ? null : product(item.sku);
            State.Product to = product(string(entry, "updateSku"));
            if (item == null || from == null || to == null || !to.productId.equals(from.productId)) {
                return Reply.error(1, "Size could not be updated");
            }
            if (find(user, to.sku, "rack", "onHold", "atHome") != null) {
                return Reply.error(1, "Size already exists in your closet");
            }
            item.sku = to.sku;
        }
        return Reply.ok(null);
    }

    /** ?scope=atHome,onRack | onHold | history ...: the named sections of the user's closet. */
    private Reply sections(Call call) {
        State.User user = auth.requireUser(call, call.param("uuid"));
        String scope = call.query.getOrDefault("scope", "atHome,onRack,onHold");
        JsonObject info = new JsonObject();
        info.addProperty("closetMinimumToShip", state.data.nbc.closetMinCount);
        info.addProperty("referralId", "closet-" + user.uuid);
        for (String part : scope.split(",")) {
            String section = part.trim();
            String stored = stored(section);
            if (stored == null) {
                continue;
            }
            JsonArray list = new JsonArray();
            for (State.ClosetItem item : user.closet) {
                if (stored.equals(item.section)) {
                    list.add(itemJson(user, item));
                }
            }
            info.add("history".equals(section) ? "atHomeHistory" : section, list);
        }
        JsonObject data = new JsonObject();
        data.add("closetGarmentsInfo", info);
        return Reply.ok(data);
    }

    /** The count of each section, as the closet badge shows it. */
    private Reply count(Call call) {
        State.User user = auth.require(call);
        int atHome = 0, rack = 0, hold = 0, history = 0;
        for (State.ClosetItem item : user.closet) {
            switch (item.section) {
                case "atHome": atHome++; break;
                case "rack": rack++; break;
                case "onHold": hold++; break;
                case "history": history++; break;
                default: break;
            }
        }
        JsonObject closet = new JsonObject();
        closet.addProperty("atHomeGarmentsCount", atHome);
        closet.addProperty("onRackGarmentsCount", rack);
        closet.addProperty("onHoldGarmentsCount", hold);
        closet.addProperty("historyGarmentsCount", history);
        closet.addProperty("removedGarmentsCount", 0);
        closet.addProperty("closetMinThreshold", state.data.nbc.closetMinCount);
        closet.addProperty("isUserAboveClosetMin", rack >= state.data.nbc.closetMinCount);
        JsonObject data = new JsonObject();
        data.add("closet", closet);
        return Reply.ok(data);
    }

    /** Body {"section":"onHold"|"onRack","skus":[...]}: moves rack/hold items between the two. */
    private Reply move(Call call) {
        State.User user = auth.requireUser(call, call.param("uuid"));
        JsonObject body = call.json();
        String target = stored(string(body, "section"));
        if (!"rack".equals(target) && !"onHold".equals(target)) {
            return Reply.error(1, "Items can only be moved to the rack or on hold");
        }
        JsonArray failed = new JsonArray();
        for (String sku : skus(body)) {
            State.ClosetItem item = find(user, sku, "rack", "onHold");
            if (item == null) {
                failed.add(sku);
            } else {
                item.section = target;
            }
        }
        return operation(failed);
    }

    /** Body {"section":"onRack"?,"skus":[...]}: adds SKUs of known products to the rack. */
    private Reply add(Call call) {
        State.User user = auth.requireUser(call, call.param("uuid"));
        JsonObject body = call.json();
        String target = body.has("section") ? stored(string(body, "section")) : "rack";
        if (!"rack".equals(target) && !"onHold".equals(target)) {
            target = "rack";
        }
        JsonArray failed = new JsonArray();
        for (String sku : skus(body)) {
            if (product(sku) == null) {
                failed.add(sku);
                continue;
            }
            State.ClosetItem item = find(user, sku, "rack", "onHold", "atHome");
            if (item != null) {
                continue;
            }
            item = new State.ClosetItem();
            item.id = nextId(user);
            item.sku = sku;
            item.section = target;
            item.dateAdded = State.format(new Date());
            user.closet.add(item);
        }
        return operation(failed);
    }

    /** Body {"section":"onRack"|"onHold","skus":[...]}: the items leave the closet. */
    private Reply delete(Call call) {
        State.User user = auth.requireUser(call, call.param("uuid"));
        JsonObject body = call.json();
        String section = stored(string(body, "section"));
        JsonArray failed = new JsonArray();
        for (String sku : skus(body)) {
            State.ClosetItem item = section == null ? find(user, sku, "rack", "onHold") : find(user, sku, section);
            if (item == null || "atHome".equals(item.section) || "history".equals(item.section)) {
                failed.add(sku);
            } else {
                user.closet.remove(item);
            }
        }
        return operation(failed);
    }

    /** Body {"value":0|1,"skuList":"sku"}: sets or clears a rack item's priority. */
    private Reply priority(Call call) {
        State.User user = auth.requireUser(call, call.param("uuid"));
        JsonObject body = call.json();
        State.ClosetItem item = find(user, string(body, "skuList"), "rack");
        Reply reply;
        if (item == null || !body.has("value")) {
            reply = Reply.error(1, "Not on the rack");
            reply.body.addProperty("status", 1);
        } else {
            item.prioritized = body.get("value").getAsInt() == 1;
            reply = Reply.ok(null);
            // UpdateOrderResponse reads "status" and "statusCode" as plain numbers.
            reply.body.addProperty("status", 0);
        }
        reply.body.addProperty("statusCode", reply.body.get("status").getAsInt());
        return reply;
    }

    /** Body {"storeId":1,"returnNotifySkuList":[{"sku","returnTrackingNumber"}]}. */
    private Reply tracking(Call call) {
        State.User user = auth.requireUser(call, call.param("uuid"));
        JsonArray failed = new JsonArray();
        JsonElement list = call.json().get("returnNotifySkuList");
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject entry = e.getAsJsonObject();
                String sku = string(entry, "sku");
                State.ClosetItem item = find(user, sku, "atHome");
                if (item == null || item.returnNotified == null) {
                    failed.add(sku);
                } else {
                    item.returnTrackingNumber = string(entry, "returnTrackingNumber");
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("returnNotifyStatusUpdateFailedSkus", failed);
        return Reply.ok(data);
    }

    /** The return survey's form: its hash and version (the survey SDK stand-in opens it). */
    private Reply surveyForm(Call call) {
        auth.require(call);
        JsonObject form = new JsonObject();
        form.addProperty("hash", state.data.closetSettings.surveyHash);
        form.addProperty("version", state.data.closetSettings.surveyVersion);
        form.addProperty("webLink", endpoints.getProperty("web.endpoint.url") + "survey/"
                + state.data.closetSettings.surveyHash);
        JsonObject data = new JsonObject();
        data.add("form", form);
        return Reply.ok(data);
    }

    /**
     * Body {"operationId":204,"skuList":[{"sku","feedbackData",...}]}: each at-home item is marked
     * as announced for return, keeping its feedback.
     */
    private Reply returnFeedback(Call call) {
        State.User user = auth.requireUser(call, call.param("uuid"));
        JsonArray failed = new JsonArray();
        JsonArray feedback = new JsonArray();
        JsonElement list = call.json().get("skuList");
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject entry = e.getAsJsonObject();
                String sku = string(entry, "sku");
                State.ClosetItem item = find(user, sku, "atHome");
                if (item == null) {
                    failed.add(sku);
                    continue;
                }
                item.returnNotified = State.format(new Date());
                item.returnState = "inTransit";
                JsonElement data = entry.get("feedbackData");
                item.feedback = data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
                feedback.add(feedbackJson(item));
            }
        }
        JsonObject data = new JsonObject();
        data.add("returnNotifyStatusUpdateFailedSkus", failed);
        data.add("feedbackPostFailedSkus", failed.deepCopy());
        data.add("feedbackData", feedback);
        return Reply.ok(data);
    }

    /** The assistant's cards, worked out from the closet as it stands. */
    private Reply assistant(Call call) {
        State.User user = auth.requireUser(call, call.param("uuid"));
        JsonArray cards = new JsonArray();
        int rack = 0;
        JsonArray ttb = new JsonArray();
        for (State.ClosetItem item : user.closet) {
            if ("rack".equals(item.section)) {
                rack++;
            } else if ("atHome".equals(item.section) && item.returnNotified == null) {
                ttb.add(itemJson(user, item));
            }
        }
        int min = state.data.nbc.closetMinCount;
        if (rack < min) {
            JsonObject bcm = card("bcm", cards.size() + 1, "Build your closet",
                    "Add " + (min - rack) + " more to your closet to get your next box");
            bcm.addProperty("bcmCount", rack);
            bcm.addProperty("garmentCount", min);
            bcm.addProperty("contentCondition", "belowMinimum");
            cards.add(bcm);
        }
        if (ttb.size() > 0) {
            JsonObject card = card("ttb", cards.size() + 1, "Love it? Keep it",
                    "Buy what you have at home");
            card.addProperty("garmentCount", ttb.size());
            card.add("ttbGarments", ttb);
            cards.add(card);
        }
        JsonArray favorites = returnedFavorites(user, java.util.Arrays.asList("3", "4"), 10);
        if (favorites.size() > 0) {
            JsonObject card = card("pfh", cards.size() + 1, "Loved it? Buy it",
                    "Buy the favourites you sent back");
            card.addProperty("garmentCount", favorites.size());
            card.add("purchaseList", favorites);
            cards.add(card);
        }
        State.NbcOrder box = user.nbc.orders.isEmpty() ? null : user.nbc.orders.get(user.nbc.orders.size() - 1);
        if (box != null && user.nbc.pendingBox) {
            JsonArray garments = new JsonArray();
            List<String> skus = new ArrayList<>(box.skus);
            skus.addAll(box.dbcSkus);
            for (String sku : skus) {
                State.Product product = product(sku);
                if (product != null) {
                    garments.add(HomeEndpoints.boxGarment(product, box, "FULL", endpoints));
                }
            }
            JsonObject card = card("nextBoxShipments", cards.size() + 1, "Your next box has shipped",
                    garments.size() + " garments are on their way");
            card.addProperty("contentMessage", "Follow my box");
            card.add("garments", garments);
            cards.add(card);
        }
        int prioritized = 0;
        for (State.ClosetItem item : user.closet) {
            if ("rack".equals(item.section) && item.prioritized) {
                prioritized++;
            }
        }
        if (prioritized > 0) {
            JsonObject card = card("nextBoxPrepped", cards.size() + 1, "Your next box is being prepped",
                    "Your prioritized garments go out first");
            card.addProperty("garmentCount", prioritized);
            card.addProperty("contentCondition", "garmentPrioritized");
            card.addProperty("garmentPreparedMessage1", prioritized + " prioritized on your rack");
            card.addProperty("garmentPreparedMessage2", "Availability is checked when your box is prepped");
            card.addProperty("contentMessage", "View your prioritized items");
            cards.add(card);
        }
        JsonObject data = new JsonObject();
        data.add("cards", cards);
        return Reply.ok(data);
    }

    private static JsonObject card(String type, int position, String title, String description) {
        JsonObject card = new JsonObject();
        card.addProperty("type", type);
        card.addProperty("position", position);
        card.addProperty("content", type);
        card.addProperty("title", title);
        card.addProperty("description", description);
        card.addProperty("contentMessage", description);
        return card;
    }

    // ------------------------------------------------------------------ item JSON

    /** One garment as the app's ClosetProductState reads it. */
    private JsonObject itemJson(State.User user, State.ClosetItem item) {
        JsonObject json = new JsonObject();
        json.addProperty("sku", item.sku);
        json.addProperty("state_id", stateId(item.section));
        json.addProperty("initiator_type_id", 1);
        json.addProperty("order_id", item.id);
        json.addProperty("date_added", item.dateAdded != null ? item.dateAdded : "2026-01-0" + (1 + item.id % 9) + "T10:00:00.000Z");
        json.addProperty("prioritized", String.valueOf(item.prioritized));
        json.addProperty("isExpedited", false);
        State.Product product = product(item.sku);
        if (product != null) {
            json.add("productInfo", productJson(product));
        }
        if ("atHome".equals(item.section) || "history".equals(item.section)) {
            json.addProperty("date_shipped", "2026-02-01T10:00:00.000Z");
            String code = "9400" + String.format(Locale.US, "%018d", item.id);
            String url = endpoints.getProperty("tracking.endpoint") + code;
            json.addProperty("trackingUrl", url);
            json.addProperty("shipmentTrackingUrl", url);
            json.addProperty("shipmentCarrier", "USPS");
            json.addProperty("shipmentTrackingCode", code);
        }
        if ("atHome".equals(item.section)) {
            if (item.returnNotified != null) {
                json.addProperty("customer_date_return_notification", item.returnNotified);
                json.addProperty("return_tracking_number", item.returnTrackingNumber);
            } else if (product != null) {
                JsonObject priced = PurchaseEndpoints.priceQuote(state, user, item.sku);
                json.add("ttbQuote", priced != null ? priced : quote(product));
            }
        }
        if ("history".equals(item.section)) {
            // The history sort reads this date as "yyyy-MM-dd hh:mm:ss".
            json.addProperty("date_returned", "2026-02-1" + (item.id % 9) + " 10:00:00");
            json.addProperty("history_reason", "returned");
        }
        if (item.feedback != null) {
            json.add("feedback", feedbackJson(item));
        }
        return json;
    }

    private JsonObject feedbackJson(State.ClosetItem item) {
        JsonObject feedback = item.feedback == null ? new JsonObject() : item.feedback.deepCopy();
        feedback.addProperty("sku", item.sku);
        // A survey respondent's answers (pages[].questions[] with rating/fit/wear choices) become
        // the codes the app reads: rating 1-5, fit 1 small / 2 true / 3 large, wear 1 yes / 0 no,
        // alternateSizing 0 too large / 1 too small / 3 none.
        JsonElement pages = feedback.get("pages");
        if (pages != null && pages.isJsonArray()) {
            for (JsonElement page : pages.getAsJsonArray()) {
                JsonElement questions = page.getAsJsonObject().get("questions");
                for (JsonElement q : questions == null ? new JsonArray() : questions.getAsJsonArray()) {
                    JsonObject question = q.getAsJsonObject();
                    JsonArray answers = question.getAsJsonArray("answers");
                    String choice = answers == null || answers.size() == 0 ? null
                            : string(answers.get(0).getAsJsonObject(), "choice_id");
                    String id = string(question, "id");
                    if (choice == null || id == null) {
                        continue;
                    }
                    switch (id) {
                        case "rating":
                            feedback.addProperty("rating", Integer.parseInt(choice));
                            break;
                        case "fit":
                            feedback.addProperty("fit", "too_small".equals(choice) ? 1 : "too_large".equals(choice) ? 3 : 2);
                            feedback.addProperty("alternateSizing", "too_large".equals(choice) ? 0 : "too_small".equals(choice) ? 1 : 3);
                            break;
                        case "wear":
                            feedback.addProperty("wear", "yes".equals(choice) ? 1 : 0);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        return feedback;
    }

    /** The product's own colour: the first of its colours, else its colour. */
    private static String colorOf(State.Product product) {
        return product.colors.isEmpty() ? product.color : product.colors.get(0);
    }

    /** The product as the app's ProductInfo reads it. */
    private JsonObject productJson(State.Product product) {
        JsonObject json = new JsonObject();
        json.addProperty("id", Long.parseLong(product.productId));
        json.addProperty("title", product.name);
        json.addProperty("vendor", product.brand);
        json.addProperty("handle", product.handle);
        json.addProperty("style", product.productId);
        json.addProperty("type", "Apparel");
        json.addProperty("available", product.inventory > 0);
        JsonArray images = new JsonArray();
        // The image in the three sizes the closet screens ask for.
        for (String imageType : new String[] {"FULL", "MEDIUM", "COMPACT"}) {
            JsonObject image = new JsonObject();
            image.addProperty("url", product.imageUrl);
            image.addProperty("position", 1);
            image.addProperty("type", imageType);
            images.add(image);
        }
        json.add("images", images);
        JsonArray skus = new JsonArray();
        for (State.Product p : state.data.products) {
            if (p.productId.equals(product.productId)) {
                JsonObject sku = new JsonObject();
                sku.addProperty("sku", p.sku);
                sku.addProperty("variantSize", p.size);
                sku.addProperty("variantColor", colorOf(p));
                sku.addProperty("closetable", true);
                sku.addProperty("inventoryAvailable", p.inventory > 0);
                skus.add(sku);
            }
        }
        json.add("skus", skus);
        return json;
    }

    /** The try-to-buy quote of an at-home garment: retail price less the member discount. */
    private JsonObject quote(State.Product product) {
        double retail = state.data.closetSettings.retailPrice(product.sku);
        int percent = state.data.closetSettings.buyDiscountPercent;
        double total = Math.round(retail * (100 - percent)) / 100.0;
        JsonObject quote = new JsonObject();
        quote.addProperty("retailPrice", money(retail));
        quote.addProperty("memberPrice", money(total));
        quote.addProperty("finalPrice", money(total));
        quote.addProperty("total", money(total));
        quote.addProperty("percentDiscountOverRetail", String.valueOf(percent));
        quote.addProperty("dollarDiscountOverRetail", money(retail - total));
        quote.addProperty("active", true);
        return quote;
    }

    // ------------------------------------------------------------------ helpers

    /** The app's section name -> the state's. */
    private static String stored(String section) {
        if (section == null) {
            return null;
        }
        switch (section) {
            case "atHome": return "atHome";
            case "onRack": return "rack";
            case "onHold": return "onHold";
            case "history": return "history";
            default: return null;
        }
    }

    private static int stateId(String section) {
        switch (section) {
            case "atHome": return AT_HOME;
            case "rack": return ON_RACK;
            case "onHold": return ON_HOLD;
            default: return HISTORY;
        }
    }

    private static State.ClosetItem find(State.User user, String sku, String... sections) {
        if (sku == null) {
            return null;
        }
        for (State.ClosetItem item : user.closet) {
            if (sku.equals(item.sku)) {
                for (String section : sections) {
                    if (section.equals(item.section)) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    private State.Product product(String sku) {
        for (State.Product product : state.data.products) {
            if (product.sku.equals(sku)) {
                return product;
            }
        }
        return null;
    }

    private static long nextId(State.User user) {
        long max = 0;
        for (State.ClosetItem item : user.closet) {
            max = Math.max(max, item.id);
        }
        return max + 1;
    }

    private static List<String> skus(JsonObject body) {
        List<String> skus = new ArrayList<>();
        JsonElement list = body.get("skus");
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                skus.add(e.getAsString());
            }
        }
        return skus;
    }

    private static String string(JsonObject body, String key) {
        JsonElement e = body.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static Reply operation(JsonArray failed) {
        JsonObject data = new JsonObject();
        data.add("failedSkus", failed);
        return failed.size() == 0 ? Reply.ok(data) : Reply.status(1, "Some items could not be changed", data);
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }
}
