// Stand-in backend (stubs/backend): replaces the app's HTTP API for tests and the start command.
// Next-box picking: the user's closet collection, reservations held per user with their expiry,
// the quote for what is reserved, the order, and the beyond-closet ("DBC") catalogue.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class NbcBoxEndpoints {
    /** Reservation and order status codes, as the app's collection and confirmation screens read them. */
    static final int INVENTORY_NOT_AVAILABLE = 3;
    static final int WINDOW_EXPIRED = 4;
    static final int LIMIT_EXCEEDED = 5;
    static final int NOT_ALLOWED = 6;
    static final int SLOTS_MISMATCH = 7;
    static final int SELECTION_EXPIRED = 9;
    static final int PAYMENT_FAILED = 13;
    static final int ORDER_BY_WINDOW_EXPIRED = 16;

    private final State state;
    private final Auth auth;
    private final NbcEndpoints landing;

    NbcBoxEndpoints(State state, Auth auth, NbcEndpoints landing) {
        this.state = state;
        this.auth = auth;
        this.landing = landing;
    }

    private State.User user(Call call) {
        State.User user = auth.requireUser(call, call.param("uuid"));
        dropExpired(user);
        return user;
    }

    /** The user's closet (rack) items, each with its product and whether it is reserved. */
    Reply collection(Call call) {
        State.User user = user(call);
        JsonArray list = new JsonArray();
        for (State.ClosetItem item : user.closet) {
            if (!"rack".equals(item.section)) {
                continue;
            }
            State.Product product = landing.product(item.sku);
            State.Reservation r = reservation(user, item.sku);
            JsonObject o = new JsonObject();
            o.addProperty("id", item.id);
            o.addProperty("sku", item.sku);
            o.addProperty("state", item.section);
            o.addProperty("user_uuid", user.uuid);
            o.addProperty("isReserved", r != null);
            if (r != null) {
                o.addProperty("reservationId", r.id);
                o.addProperty("expiryTime", r.expiryTime);
            }
            o.addProperty("prioritized", false);
            if (product != null) {
                o.add("productInfo", productInfo(product, available(user, product)));
            }
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("collection", list);
        return list.size() == 0 ? Reply.status(1, "No garments to pick from", data) : Reply.ok(data);
    }

    /** POST ?availableSlots=n: holds the SKU for the user; renews the expiry of the user's hold. */
    Reply reserve(Call call) {
        State.User user = user(call);
        String sku = call.param("sku");
        String slots = call.form().getOrDefault("availableSlots", call.query.get("availableSlots"));
        if (user.nbc.pendingBox || !user.nbc.optIn) {
            return reservations(user, NOT_ALLOWED, "Next box can no longer be picked", null);
        }
        if (slots == null || !String.valueOf(user.slots).equals(slots)) {
            return reservations(user, SLOTS_MISMATCH, "Slots do not match the plan", null);
        }
        State.Product product = landing.product(sku);
        boolean inCloset = NbcEndpoints.inCloset(user, sku);
        if (product == null || (!inCloset && !product.beyondCloset)) {
            return Reply.error(404, "No such garment " + sku);
        }
        if (reservation(user, sku) == null) {
            if (user.nbc.reservations.size() >= user.slots) {
                return reservations(user, LIMIT_EXCEEDED, "All slots are taken", sku);
            }
            if (!available(user, product)) {
                return reservations(user, INVENTORY_NOT_AVAILABLE, "Garment is no longer available", sku);
            }
            State.Reservation r = new State.Reservation();
            r.id = state.nextNbcId++;
            r.sku = sku;
            r.beyondCloset = !inCloset;
            user.nbc.reservations.add(r);
        }
        String expiry = State.format(new Date(System.currentTimeMillis() + state.data.nbc.reservationMinutes * 60_000L));
        for (State.Reservation r : user.nbc.reservations) {
            r.expiryTime = expiry;
        }
        return reservations(user, 0, "Successful", null);
    }

    /** DELETE one reservation by id. */
    Reply release(Call call) {
        State.User user = user(call);
        int id = Integer.parseInt(call.param("id"));
        boolean removed = user.nbc.reservations.removeIf(r -> r.id == id);
        if (!removed) {
            return reservations(user, SELECTION_EXPIRED, "No such reservation", null);
        }
        return reservations(user, 0, "Successful", null);
    }

    /** DELETE ?idsList=1,2,3: releases the listed reservations. */
    Reply releaseAll(Call call) {
        State.User user = user(call);
        String ids = call.query.getOrDefault("idsList", call.form().get("idsList"));
        Set<Integer> wanted = new LinkedHashSet<>();
        if (ids != null) {
            for (String id : ids.split(",")) {
                if (!id.isBlank()) wanted.add(Integer.parseInt(id.trim()));
            }
        }
        user.nbc.reservations.removeIf(r -> wanted.contains(r.id));
        return reservations(user, 0, "Successful", null);
    }

    /** The price of the box holding what is reserved, with the card on file. */
    Reply quote(Call call) throws Exception {
        State.User user = user(call);
        if (user.nbc.reservations.isEmpty()) {
            return Reply.error(SELECTION_EXPIRED, "Nothing is reserved");
        }
        JsonObject landed = landing.landing(call).body;
        JsonObject quote = landed.getAsJsonObject("quote");
        quote.getAsJsonArray("choices").get(0).getAsJsonObject().addProperty("numItems", user.nbc.reservations.size());
        JsonObject payment = new JsonObject();
        if (user.card != null) {
            JsonObject card = new JsonObject();
            card.addProperty("cardType", user.card.cardType);
            card.addProperty("last4Digits", Integer.parseInt(user.card.last4Digits));
            card.addProperty("maskedNumber", "************" + user.card.last4Digits);
            card.addProperty("source", user.card.source);
            payment.add("creditCard", card);
        } else {
            // No card on file: the payment refusal the confirmation shows (eligibility error 2).
            NbcEndpoints.refuse(landed.getAsJsonObject("userStatus").getAsJsonObject("eligibility"),
                    NbcEndpoints.PAYMENT, "No card on file");
        }
        JsonObject data = new JsonObject();
        data.add("userStatus", landed.get("userStatus"));
        data.add("etsDetails", landed.get("etsDetails"));
        data.add("quote", quote);
        data.add("paymentInfo", payment);
        if (landed.has("userIncentiveInfo")) data.add("userIncentiveInfo", landed.get("userIncentiveInfo"));
        return Reply.ok(data);
    }

    /** Body NBCOrderQuote: the reserved SKUs become the next box, paid at the quoted price. */
    Reply order(Call call) {
        State.User user = user(call);
        JsonObject body = call.json();
        State.Quote quote = user.nbc.quote;
        JsonObject sent = body.has("quote") ? body.getAsJsonObject("quote") : new JsonObject();
        if (!user.nbc.optIn) {
            return Reply.error(WINDOW_EXPIRED, "The next box was skipped");
        }
        if (quote == null || !sent.has("signature") || !quote.signature.equals(sent.get("signature").getAsString())) {
            return Reply.error(WINDOW_EXPIRED, "The price quote is not valid any more");
        }
        if (State.isPast(quote.expiresOn)) {
            // The box moves on to the next order-by window; the reply tells when it now ships.
            Calendar next = NbcEndpoints.nextCutoff(state.data.nbc);
            quote.expiresOn = State.format(next.getTime());
            next.add(Calendar.DATE, state.data.nbc.shipmentDays);
            JsonObject data = new JsonObject();
            data.addProperty("shipmentTime", State.format(next.getTime()));
            return Reply.status(ORDER_BY_WINDOW_EXPIRED, "Order-by window has passed", data);
        }
        List<String> skus = strings(body.get("skuList"));
        List<String> dbc = strings(body.get("dbcSkuList"));
        List<String> all = new ArrayList<>(skus);
        all.addAll(dbc);
        if (all.isEmpty() || all.size() != user.nbc.reservations.size()) {
            return Reply.error(SELECTION_EXPIRED, "The selection has expired");
        }
        for (String sku : all) {
            if (reservation(user, sku) == null) {
                return Reply.error(SELECTION_EXPIRED, "The selection has expired");
            }
        }
        if (quote.total > 0 && (user.card == null || user.card.declined)) {
            return Reply.error(PAYMENT_FAILED, user.card == null ? "No card on file" : "The card was declined");
        }
        State.NbcOrder order = new State.NbcOrder();
        order.orderId = state.nextNbcId++;
        order.skus.addAll(skus);
        order.dbcSkus.addAll(dbc);
        order.price = quote.price;
        order.paid = quote.total;
        order.tax = NbcEndpoints.cents(quote.total - quote.price);
        order.paymentToken = body.has("paymentToken") ? body.get("paymentToken").getAsString() : "";
        order.shipmentTime = body.has("sla") && !body.get("sla").isJsonNull() ? body.get("sla").getAsString() : null;
        for (String sku : all) {
            State.Product product = landing.product(sku);
            if (product != null) product.inventory--;
        }
        user.nbc.orders.add(order);
        user.nbc.reservations.clear();
        user.nbc.pendingBox = true;
        user.nbc.quote = null;

        JsonObject o = new JsonObject();
        o.addProperty("orderId", order.orderId);
        o.addProperty("state", "PLACED");
        o.addProperty("price", NbcEndpoints.money(order.price));
        o.addProperty("tax", NbcEndpoints.money(order.tax));
        o.addProperty("paidAmount", NbcEndpoints.money(order.paid));
        JsonObject data = new JsonObject();
        data.addProperty("shipmentTime", order.shipmentTime);
        data.add("order", o);
        return Reply.ok(data);
    }

    /** ?query=<QueryBuilder JSON>: beyond-closet products, filtered by size, colour and brand, paged. */
    Reply beyondCloset(Call call) {
        State.User user = user(call);
        String raw = call.query.get("query");
        JsonObject q = raw == null || raw.isBlank() ? new JsonObject() : JsonParser.parseString(raw).getAsJsonObject();
        JsonObject query = q.has("query") && q.get("query").isJsonObject() ? q.getAsJsonObject("query") : new JsonObject();
        List<String> sizes = strings(query.get("includeSizes"));
        List<String> colors = strings(query.get("includeColors"));
        List<String> brands = strings(query.get("includeBrands"));
        int start = 1;
        int limit = state.data.nbc.dbcPageSize;
        if (q.has("paginate") && q.get("paginate").isJsonObject()) {
            JsonObject p = q.getAsJsonObject("paginate");
            start = Math.max(1, p.get("startIndex").getAsInt());
            limit = p.get("limit").getAsInt();
        }
        Set<String> allSizes = new LinkedHashSet<>(), allColors = new LinkedHashSet<>(), allBrands = new LinkedHashSet<>();
        Set<String> avSizes = new LinkedHashSet<>(), avColors = new LinkedHashSet<>(), avBrands = new LinkedHashSet<>();
        List<State.Product> matched = new ArrayList<>();
        for (State.Product p : state.data.products) {
            if (!p.beyondCloset || NbcEndpoints.inCloset(user, p.sku)) continue;
            add(allSizes, p.size);
            add(allColors, p.color);
            add(allBrands, p.brand);
            boolean sizeOk = sizes.isEmpty() || sizes.contains(p.size);
            boolean colorOk = colors.isEmpty() || colors.contains(p.color);
            boolean brandOk = brands.isEmpty() || brands.contains(p.brand);
            if (colorOk && brandOk) add(avSizes, p.size);
            if (sizeOk && brandOk) add(avColors, p.color);
            if (sizeOk && colorOk) add(avBrands, p.brand);
            if (sizeOk && colorOk && brandOk) matched.add(p);
        }
        JsonArray products = new JsonArray();
        for (int i = start - 1; i < matched.size() && i < start - 1 + limit; i++) {
            State.Product p = matched.get(i);
            State.Reservation r = reservation(user, p.sku);
            JsonObject o = new JsonObject();
            o.addProperty("productId", Long.parseLong(p.productId));
            o.addProperty("handle", p.handle != null ? p.handle : p.productId);
            o.addProperty("title", p.name);
            o.addProperty("brand", p.brand);
            o.addProperty("color", p.color);
            o.addProperty("imgUrl", p.imageUrl);
            o.addProperty("position", i + 1);
            // What the product-closet plug-in's quick view shows: images, type, review count and rating.
            JsonObject reviews = ReviewEndpoints.summary(state, p.productId);
            o.add("numberOfReviews", reviews.get("totalReviews"));
            o.add("avgRating", reviews.get("avgRating"));
            o.add("featuredImgUrls", array(new LinkedHashSet<>(List.of(p.imageUrl))));
            o.add("additionalImgUrls", array(new LinkedHashSet<>(List.of(p.imageUrl + "?view=back"))));
            o.addProperty("productType", p.productType);
            JsonArray styleColors = new JsonArray();
            styleColors.add(styleColor(p.sku));
            o.add("styleColors", styleColors);
            JsonArray rtp = new JsonArray();
            if (available(user, p)) rtp.add(p.size);
            o.add("rtpAvailableSizes", rtp);
            o.addProperty("isReserved", r != null);
            if (r != null) {
                o.addProperty("reservedSku", r.sku);
                o.addProperty("reservationId", r.id);
                o.addProperty("expiryTime", r.expiryTime);
            }
            products.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("matchedProducts", products);
        data.addProperty("returnedProducts", products.size());
        data.addProperty("totalProducts", matched.size());
        data.addProperty("totalProductsInCollection", allBrands.isEmpty() ? 0 : countBeyond(user));
        data.add("allCsSizes", array(allSizes));
        data.add("allColors", array(allColors));
        data.add("allBrands", array(allBrands));
        data.add("availableCSSizes", array(avSizes));
        data.add("availableColors", array(avColors));
        data.add("availableBrands", array(avBrands));
        return Reply.ok(data);
    }

    private int countBeyond(State.User user) {
        int n = 0;
        for (State.Product p : state.data.products) {
            if (p.beyondCloset && !NbcEndpoints.inCloset(user, p.sku)) n++;
        }
        return n;
    }

    /** A reply carrying the user's current hold: {"reservations":{activeReservations, failedReservations, expiryTime}}. */
    private Reply reservations(State.User user, int code, String message, String failedSku) {
        JsonArray active = new JsonArray();
        String expiry = null;
        for (State.Reservation r : user.nbc.reservations) {
            JsonObject o = new JsonObject();
            o.addProperty("id", r.id);
            o.addProperty("userUuid", user.uuid);
            o.addProperty("sku", r.sku);
            o.addProperty("expiryTime", r.expiryTime);
            active.add(o);
            expiry = r.expiryTime;
        }
        JsonArray failed = new JsonArray();
        if (failedSku != null) {
            JsonObject f = new JsonObject();
            f.addProperty("sku", failedSku);
            f.addProperty("error", message);
            f.addProperty("errorCode", String.valueOf(code));
            failed.add(f);
        }
        JsonObject hold = new JsonObject();
        hold.add("activeReservations", active);
        hold.add("failedReservations", failed);
        hold.addProperty("expiryTime", expiry);
        JsonObject data = new JsonObject();
        data.add("reservations", hold);
        return Reply.status(code, message, data);
    }

    /** Units left once other users' holds are counted. */
    private boolean available(State.User user, State.Product product) {
        int held = 0;
        for (State.User other : state.data.users) {
            if (other == user) continue;
            dropExpired(other);
            if (reservation(other, product.sku) != null) held++;
        }
        return product.inventory - held > 0;
    }

    private static State.Reservation reservation(State.User user, String sku) {
        for (State.Reservation r : user.nbc.reservations) {
            if (r.sku.equals(sku)) return r;
        }
        return null;
    }

    private static void dropExpired(State.User user) {
        for (Iterator<State.Reservation> it = user.nbc.reservations.iterator(); it.hasNext(); ) {
            if (State.isPast(it.next().expiryTime)) it.remove();
        }
    }

    private static JsonObject productInfo(State.Product p, boolean available) {
        JsonObject info = new JsonObject();
        info.addProperty("id", Long.parseLong(p.productId));
        info.addProperty("handle", p.productId);
        info.addProperty("title", p.name);
        info.addProperty("vendor", p.brand);
        info.addProperty("available", available);
        JsonArray images = new JsonArray();
        JsonObject image = new JsonObject();
        image.addProperty("type", "FULL");
        image.addProperty("position", 1);
        image.addProperty("url", p.imageUrl);
        images.add(image);
        info.add("images", images);
        JsonArray skus = new JsonArray();
        JsonObject sku = new JsonObject();
        sku.addProperty("sku", p.sku);
        sku.addProperty("size", p.size);
        sku.addProperty("variantSize", p.size);
        sku.addProperty("color", p.color);
        sku.addProperty("inventoryAvailable", available);
        skus.add(sku);
        info.add("skus", skus);
        return info;
    }

    /** The first two "-"-separated parts of a SKU, as the app keys beyond-closet products. */
    static String styleColor(String sku) {
        String[] parts = sku.split("-");
        return parts.length > 1 ? parts[0] + "-" + parts[1] : sku;
    }

    private static void add(Set<String> set, String value) {
        if (value != null) set.add(value);
    }

    private static JsonArray array(Set<String> values) {
        JsonArray a = new JsonArray();
        values.forEach(a::add);
        return a;
    }

    private static List<String> strings(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsString());
        }
        return out;
    }
}
