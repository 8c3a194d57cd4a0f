// Stand-in backend (stubs/backend): replaces the app's HTTP API for tests and the start command.
// Buying family: the card on file (subscription info), the wallet client key, tax quotes, the closet check before an
// order, garment orders (buy what is at home, buy a returned favourite) and slot upgrades. Prices
// come from the seed's "purchase" section; reward redemptions spend the user's points; a card the
// seed marks declined makes every charge to it fail with "cc-declined".
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Prices, tax and charges come from the seed's purchase section: priceQuote signs user, sku and
 * member price, and slotQuote signs user and creation time, with HMAC-SHA256 under KEY, and order
 * and slotPurchase recompute those signatures before charging. Redeemed points must equal one
 * REWARDS tier exactly, else dollarsFor gives -1 and the call fails with "not-enough-points".
 * charge takes a wallet token if given, else the card on file, and a missing or declined card
 * gives status 2 "cc-declined". newOrder numbers each user's orders from 1001 and deducts the
 * points; a ttb order moves the at-home item to history.
 */
public final class PurchaseEndpoints {
    /** Reward tiers the app offers: dollars off for points spent ($5 for 2500 ...). */
    static final int[][] REWARDS = {{5, 2500}, {10, 4500}, {15, 6000}};

    private final State state;
    private final Auth auth;
    private static final byte[] KEY = State.randomId().getBytes(StandardCharsets.UTF_8);
    /** The stand-in gateway's publishable key, handed to the wallet by the client key call. */
    static final String CLIENT_KEY = "pk_standin_" + State.randomId();
    static final String GATEWAY_API_VERSION = "2020-08-27";

    PurchaseEndpoints(State state, Auth auth) {
        this.state = state;
        this.auth = auth;
    }

    void register(Router router) {
        router.on("GET", "api.endpoint.url", "user.subscription.info.endpoint", this::subscription);
        router.on("POST", "app.endpoint.url", "transaction.tax.info.endpoint", this::tax);
        router.on("GET", "api.endpoint.url", "closet.incloset.endpoint", this::inCloset);
        router.on("POST", "app.endpoint.url", "ttb.order.endpoint", this::order);
        router.on("POST", "app.endpoint.url", "slot_purchase.quote.endpoint", this::slotQuote);
        router.on("POST", "app.endpoint.url", "slot_purchase.request.endpoint", this::slotPurchase);
        router.on("GET", "api.endpoint.url", "client.payment.token.endpoint", this::clientToken);
    }

    // ------------------------------------------------------------------ wallet client key

    /** The payment gateway's publishable key and API version the wallet tokenizes with (no sign-in needed). */
    private Reply clientToken(Call call) {
        JsonObject data = new JsonObject();
        data.addProperty("clientToken", CLIENT_KEY);
        data.addProperty("apiVersion", GATEWAY_API_VERSION);
        return Reply.ok(data);
    }

    // ------------------------------------------------------------------ product page prices

    /**
     * The product reply with each size's pricingInfo added when the caller asks for it
     * (?sendPricingInfo=true&uuid=..., as the product page opened from returned favourites does):
     * purchaseable when the size is in the user's history and not bought yet, with its price quote.
     */
    static Reply withPricing(State state, Auth auth, Call call, Reply reply) {
        if (!"true".equals(call.query.get("sendPricingInfo")) || !reply.body.has("product")) {
            return reply;
        }
        State.User user = auth.requireUser(call, call.query.get("uuid"));
        for (JsonElement e : reply.body.getAsJsonObject("product").getAsJsonArray("skus")) {
            JsonObject sku = e.getAsJsonObject();
            String id = sku.get("sku").getAsString();
            JsonObject pricing = new JsonObject();
            pricing.addProperty("inventoryAvailable", sku.get("inventoryAvailable").getAsBoolean());
            pricing.addProperty("purchaseable", item(user, id, "history") != null && !bought(user, id));
            pricing.add("priceQuote", priceQuote(state, user, id));
            sku.add("pricingInfo", pricing);
        }
        return reply;
    }

    // ------------------------------------------------------------------ card on file

    private Reply subscription(Call call) {
        State.User user = auth.requireUser(call, call.param("uuid"));
        JsonObject info = new JsonObject();
        if (user.card != null) {
            JsonObject card = new JsonObject();
            card.addProperty("cardType", user.card.cardType);
            card.addProperty("last4Digits", user.card.last4Digits);
            card.addProperty("source", user.card.source);
            info.add("creditCard", card);
        }
        JsonObject data = new JsonObject();
        data.add("subscriptionInfo", info);
        return Reply.ok(data);
    }

    // ------------------------------------------------------------------ tax

    /** Body {"lineItems":[{"lineItemInfo":{"sku":..},"amount":".."}],"includeRewards":b,"taxType":".."}. */
    private Reply tax(Call call) {
        State.User user = auth.requireUser(call, call.param("uuid"));
        JsonObject body = call.json();
        JsonArray items = body.has("lineItems") ? body.getAsJsonArray("lineItems") : new JsonArray();
        if (items.size() == 0) {
            return Reply.error(1, "No line items");
        }
        double base = 0;
        for (JsonElement item : items) {
            base += Double.parseDouble(item.getAsJsonObject().get("amount").getAsString());
        }
        boolean rewards = !body.has("includeRewards") || body.get("includeRewards").getAsBoolean();
        JsonObject quotes = new JsonObject();
        quotes.add("baseAmountQuote", taxQuote(0, base, 0, 0, true));
        JsonArray rewardQuotes = new JsonArray();
        if (rewards) {
            int id = 1;
            for (int[] tier : REWARDS) {
                boolean enabled = user.rewardPoints >= tier[1] && base > tier[0];
                rewardQuotes.add(taxQuote(id++, Math.max(0, base - tier[0]), tier[0], tier[1], enabled));
            }
        }
        quotes.add("rewardAmountQuotes", rewardQuotes);
        JsonArray list = new JsonArray();
        list.add(quotes);
        JsonObject data = new JsonObject();
        data.addProperty("isVertexEnabled", true);
        data.addProperty("taxType", body.has("taxType") ? body.get("taxType").getAsString() : "");
        data.add("quotes", list);
        return Reply.ok(data);
    }

    private JsonObject taxQuote(int id, double amount, int rewardQuantity, int points, boolean enabled) {
        double tax = cents(amount * state.data.purchase.taxRate);
        JsonObject quote = new JsonObject();
        quote.addProperty("id", id);
        quote.addProperty("rewardUnit", "$");
        quote.addProperty("rewardQuantity", rewardQuantity);
        quote.addProperty("baseAmount", money(amount));
        quote.addProperty("taxAmount", money(tax));
        quote.addProperty("totalAmount", money(amount + tax));
        quote.addProperty("taxRate", money(state.data.purchase.taxRate * 100));
        quote.addProperty("points", points);
        quote.addProperty("enabled", enabled);
        return quote;
    }

    // ------------------------------------------------------------------ closet check

    /** ?list_skus=a,b&store_id=1: which of the SKUs are in the user's closet (at home or on the rack). */
    private Reply inCloset(Call call) {
        State.User user = auth.requireUser(call, call.param("uuid"));
        JsonObject exists = new JsonObject();
        String skus = call.query.getOrDefault("list_skus", "");
        for (String sku : skus.split(",")) {
            if (!sku.isEmpty()) {
                exists.addProperty(sku, item(user, sku, "atHome") != null || item(user, sku, "rack") != null);
            }
        }
        JsonObject data = new JsonObject();
        data.add("exist_active_closet", exists);
        return Reply.ok(data);
    }

    // ------------------------------------------------------------------ garment orders

    /**
     * The price quote of a garment for this user, as the closet and returned-favourite lists carry
     * it ("ttbQuote"): the member price, the reward redemptions the user's points allow, and a
     * signature the order checks. Null when the garment has no price.
     */
    public static JsonObject priceQuote(State state, State.User user, String sku) {
        State.Price price = price(state, sku);
        if (price == null) {
            return null;
        }
        double total = price.memberPrice;
        JsonObject quote = new JsonObject();
        quote.addProperty("retailPrice", money(price.retailPrice));
        quote.addProperty("memberPrice", money(total));
        quote.addProperty("finalPrice", money(total));
        quote.addProperty("total", money(total));
        quote.addProperty("userDiscount", "0");
        quote.addProperty("userDollarDiscount", "0");
        quote.addProperty("priceQuoteId", user.uuid + ":" + sku);
        quote.addProperty("priceSignature", sign(user.uuid + "|" + sku + "|" + money(total)));
        quote.addProperty("active", true);
        quote.addProperty("percentDiscountOverRetail",
                String.valueOf(Math.round(100 * (1 - total / price.retailPrice))));
        quote.addProperty("dollarDiscountOverRetail", money(price.retailPrice - total));
        JsonArray redemption = new JsonArray();
        for (int[] tier : REWARDS) {
            JsonObject r = new JsonObject();
            r.addProperty("rewardUnit", "$");
            r.addProperty("rewardQuantity", tier[0]);
            r.addProperty("enabled", user.rewardPoints >= tier[1] && total > tier[0]);
            r.addProperty("priceAfterRewardDiscount", money(total - tier[0]));
            r.addProperty("totalDollarDiscount", price.retailPrice - total + tier[0]);
            r.addProperty("totalPercentDiscount",
                    String.valueOf(Math.round(100 * (1 - (total - tier[0]) / price.retailPrice))));
            r.addProperty("points", tier[1]);
            redemption.add(r);
        }
        quote.add("redemptionQuote", redemption);
        return quote;
    }

    /** The product record of a garment in the app's product shape (vendor, title, images, skus). */
    public static JsonObject productInfo(State state, String sku) {
        for (State.Product p : state.data.products) {
            if (p.sku.equals(sku)) {
                JsonObject info = new JsonObject();
                info.addProperty("id", Long.parseLong(p.productId));
                info.addProperty("vendor", p.brand);
                info.addProperty("title", p.name);
                info.addProperty("handle", p.name.toLowerCase(Locale.US).replace(' ', '-') + "-" + p.productId);
                info.addProperty("type", "Clothing");
                info.addProperty("available", p.inventory > 0);
                JsonArray images = new JsonArray();
                JsonObject image = new JsonObject();
                image.addProperty("type", "FULL");
                image.addProperty("url", p.imageUrl);
                image.addProperty("position", 1);
                images.add(image);
                info.add("images", images);
                JsonArray skus = new JsonArray();
                JsonObject s = new JsonObject();
                s.addProperty("sku", p.sku);
                s.addProperty("variantSize", p.size);
                s.addProperty("inventoryAvailable", p.inventory > 0);
                skus.add(s);
                info.add("skus", skus);
                return info;
            }
        }
        return null;
    }

    /**
     * Form fields uuid, sku, orderType (ttb: a garment at home; pfh: a garment from the user's
     * history), price, tax, pointsToRedeem, priceQuoteId, priceSignature, optional paymentToken.
     * Charges the card on file (or the wallet token), spends the points, and for ttb moves the
     * garment from at home to history.
     */
    private Reply order(Call call) {
        State.User user = auth.requireUser(call, call.param("uuid"));
        Map<String, String> form = call.form();
        String sku = form.get("sku");
        String type = form.get("orderType");
        State.Price price = sku == null ? null : price(state, sku);
        if (price == null) {
            return Reply.error(1, "product-not-found");
        }
        String expected = sign(user.uuid + "|" + sku + "|" + money(price.memberPrice));
        if (!expected.equals(form.get("priceSignature")) || !money(price.memberPrice).equals(money(parse(form.get("price"))))) {
            return Reply.error(3, "price-quote-invalid");
        }
        State.ClosetItem item;
        if ("ttb".equals(type)) {
            item = item(user, sku, "atHome");
        } else if ("pfh".equals(type)) {
            item = item(user, sku, "history");
            if (item != null && bought(user, sku)) {
                item = null;
            }
        } else {
            return Reply.error(1, "unknown-order-type");
        }
        if (item == null) {
            return Reply.error(4, "product-not-available-for-" + type);
        }
        int points = parsePoints(form.get("pointsToRedeem"));
        int dollars = dollarsFor(points);
        if (dollars < 0 || points > user.rewardPoints) {
            return Reply.error(5, "not-enough-points");
        }
        double amount = price.memberPrice - dollars;
        double tax = cents(amount * state.data.purchase.taxRate);
        String paidWith = charge(user, form.get("paymentToken"));
        if (paidWith == null) {
            return declined(user);
        }
        boolean first = true;
        for (State.Order o : user.orders) {
            first &= !"ttb".equals(o.orderType);
        }
        State.Order order = newOrder(user, type, amount + tax, tax, points, paidWith);
        order.sku = sku;
        order.price = price.memberPrice;
        if ("ttb".equals(type)) {
            item.section = "history";
            item.returnState = null;
        }

        JsonObject payment = new JsonObject();
        JsonObject paymentStatus = new JsonObject();
        paymentStatus.addProperty("code", 0);
        paymentStatus.addProperty("message", "Successful");
        payment.add("status", paymentStatus);
        JsonObject txn = new JsonObject();
        txn.addProperty("txnId", "txn-" + order.id);
        txn.addProperty("orderId", order.id);
        txn.addProperty("amount", money(order.charged));
        txn.addProperty("taxAmount", money(tax));
        payment.add("braintreeTransactionInfo", txn);
        JsonArray attributes = new JsonArray();
        attributes.add(attribute("PaymentTransactionResponse", payment.toString()));
        attributes.add(attribute("closetAction", "ttb".equals(type) ? "move_to_history" : "purchased"));
        JsonObject data = new JsonObject();
        data.addProperty("orderId", order.id);
        data.addProperty("transaction_id", order.id);
        data.addProperty("orderType", type);
        data.addProperty("isFirstPurchaseTTB", "ttb".equals(type) && first);
        data.addProperty("pointsRedeemed", points);
        data.addProperty("amountCharged", money(order.charged));
        data.add("orderAttributes", attributes);
        return Reply.ok(data);
    }

    // ------------------------------------------------------------------ slot upgrades

    /**
     * ?tenureUnit=months: every plan ("choices", signed); with &slotIndex=i (1-based, and showRewards)
     * the one plan i with the rewards the user's points allow.
     */
    private Reply slotQuote(Call call) {
        State.User user = auth.requireUser(call, call.param("uuid"));
        String createdAt = State.format(new Date());
        JsonObject quote = new JsonObject();
        String index = call.query.get("slotIndex");
        if (index != null) {
            int i = Integer.parseInt(index) - 1;
            if (i < 0 || i >= state.data.purchase.slotPlans.size()) {
                return Reply.error(1, "No such slot plan");
            }
            quote.add("choices", choice(user, i, createdAt));
        } else {
            JsonArray choices = new JsonArray();
            for (int i = 0; i < state.data.purchase.slotPlans.size(); i++) {
                choices.add(choice(user, i, createdAt));
            }
            quote.add("choices", choices);
        }
        quote.addProperty("userUuid", user.uuid);
        quote.addProperty("createdAt", createdAt);
        quote.addProperty("signature", sign(user.uuid + "|" + createdAt));
        JsonObject data = new JsonObject();
        data.add("quote", quote);
        return Reply.ok(data);
    }

    private JsonObject choice(State.User user, int index, String createdAt) {
        State.SlotPlan plan = state.data.purchase.slotPlans.get(index);
        double full = plan.pricePerMonth * plan.duration;
        double discounted = slotPrice(plan);
        double tax = cents(discounted * state.data.purchase.taxRate);
        JsonObject choice = new JsonObject();
        JsonObject discount = new JsonObject();
        discount.addProperty("discountedPrice", discounted);
        discount.addProperty("discountedPricePerMonth", cents(discounted / plan.duration));
        discount.addProperty("value", String.valueOf(plan.discountPercent));
        discount.addProperty("type", "percent");
        discount.addProperty("discountExpiresOn", State.format(new Date(System.currentTimeMillis() + 7 * 86_400_000L)));
        choice.add("slotDiscount", discount);
        JsonObject slotTax = new JsonObject();
        slotTax.addProperty("taxAmount", tax);
        slotTax.addProperty("tax", money(state.data.purchase.taxRate * 100));
        choice.add("slotTax", slotTax);
        JsonObject info = new JsonObject();
        info.addProperty("slots", plan.slots);
        info.addProperty("description", "+" + plan.slots + " item" + (plan.slots == 1 ? "" : "s") + " for " + plan.duration + " months");
        info.addProperty("type", "slot");
        info.addProperty("schemeIncentive", "slotUpgrade");
        info.addProperty("popularDisplayScheme", plan.popular);
        info.addProperty("slotStartDate", createdAt);
        info.addProperty("slotEndDate", State.format(new Date(System.currentTimeMillis() + plan.duration * 30L * 86_400_000L)));
        choice.add("slotInfo", info);
        JsonObject slotPrice = new JsonObject();
        slotPrice.addProperty("originalPrice", full);
        slotPrice.addProperty("originalPricePerMonth", plan.pricePerMonth);
        choice.add("slotPrice", slotPrice);
        JsonObject tenure = new JsonObject();
        tenure.addProperty("duration", plan.duration);
        tenure.addProperty("durationUnit", "MONTHS");
        choice.add("slotTenure", tenure);
        JsonObject reward = new JsonObject();
        JsonArray rewards = new JsonArray();
        for (int[] tier : REWARDS) {
            JsonObject r = new JsonObject();
            r.addProperty("enabled", user.rewardPoints >= tier[1] && discounted > tier[0]);
            r.addProperty("points", tier[1]);
            r.addProperty("rewardUnit", "$");
            r.addProperty("rewardQuantity", tier[0]);
            r.addProperty("rewardedPrice", money(discounted - tier[0]));
            r.addProperty("rewardedPricePerMonth", money((discounted - tier[0]) / plan.duration));
            r.addProperty("showRewards", true);
            rewards.add(r);
        }
        reward.add("rewards", rewards);
        reward.addProperty("createdAt", createdAt);
        reward.addProperty("userUuid", user.uuid);
        reward.addProperty("signature", sign(user.uuid + "|" + createdAt));
        reward.addProperty("showRewards", true);
        choice.add("slotReward", reward);
        return choice;
    }

    /** Body SlotPurchaseRequest: {"quote":{...,"signature"},"selectedChoice":"i","pointsToRedeem":"n","paymentMethodId":".."}. */
    private Reply slotPurchase(Call call) {
        State.User user = auth.requireUser(call, call.param("uuid"));
        JsonObject body = call.json();
        JsonObject quote = body.has("quote") && body.get("quote").isJsonObject() ? body.getAsJsonObject("quote") : new JsonObject();
        String createdAt = string(quote, "createdAt");
        if (!user.uuid.equals(string(quote, "userUuid")) || createdAt == null
                || !sign(user.uuid + "|" + createdAt).equals(string(quote, "signature"))) {
            return Reply.error(3, "slot-quote-invalid");
        }
        int index = (int) parse(string(body, "selectedChoice"));
        if (index < 0 || index >= state.data.purchase.slotPlans.size()) {
            return Reply.error(1, "No such slot plan");
        }
        int points = parsePoints(string(body, "pointsToRedeem"));
        int dollars = dollarsFor(points);
        if (dollars < 0 || points > user.rewardPoints) {
            return Reply.error(5, "not-enough-points");
        }
        State.SlotPlan plan = state.data.purchase.slotPlans.get(index);
        double amount = slotPrice(plan) - dollars;
        double tax = cents(amount * state.data.purchase.taxRate);
        String token = string(body, "paymentMethodId");
        String paidWith = charge(user, token);
        if (paidWith == null) {
            return declined(user);
        }
        State.Order order = newOrder(user, "slot", amount + tax, tax, points, paidWith);
        order.slots = plan.slots;
        order.price = slotPrice(plan);
        user.slots += plan.slots;

        JsonObject info = new JsonObject();
        info.addProperty("txnId", "txn-" + order.id);
        info.addProperty("customerEmail", user.email);
        info.addProperty("amount", money(order.charged));
        info.addProperty("taxAmount", money(tax));
        info.addProperty("basePriceAmount", money(plan.pricePerMonth * plan.duration));
        info.addProperty("discountAmount", money(plan.pricePerMonth * plan.duration - amount));
        info.addProperty("txnStatus", "settled");
        info.addProperty("txnType", "sale");
        info.addProperty("orderId", String.valueOf(order.id));
        JsonObject transaction = new JsonObject();
        transaction.add("transactionInfo", info);
        transaction.addProperty("slotTransactionStatus", "success");
        JsonObject reward = new JsonObject();
        reward.addProperty("points", points);
        reward.addProperty("rewardQuantity", dollars);
        reward.addProperty("rewardUnit", "$");
        transaction.add("reward", reward);
        JsonObject addOn = new JsonObject();
        addOn.addProperty("id", order.id);
        addOn.addProperty("name", plan.slots + " extra slot(s)");
        addOn.addProperty("numItems", plan.slots);
        addOn.addProperty("addOnStartDate", order.createdAt);
        addOn.addProperty("addOnEndDate", State.format(new Date(System.currentTimeMillis() + plan.duration * 30L * 86_400_000L)));
        transaction.add("addOn", addOn);
        JsonObject data = new JsonObject();
        data.add("transaction", transaction);
        return Reply.ok(data);
    }

    // ------------------------------------------------------------------ helpers

    /** Charges the wallet token, else the card on file; null when the card is missing or declined. */
    private static String charge(State.User user, String token) {
        if (token != null && !token.isEmpty()) {
            return "wallet " + token;
        }
        if (user.card == null || user.card.declined) {
            return null;
        }
        return "card ****" + user.card.last4Digits;
    }

    private static Reply declined(State.User user) {
        JsonObject data = new JsonObject();
        data.addProperty("shortErrorCode", "cc-declined");
        return Reply.status(2, user.card == null ? "cc-declined: no card on file" : "cc-declined", data);
    }

    private static State.Order newOrder(State.User user, String type, double charged, double tax, int points, String paidWith) {
        State.Order order = new State.Order();
        long id = 1000;
        for (State.Order o : user.orders) {
            id = Math.max(id, o.id);
        }
        order.id = id + 1;
        order.orderType = type;
        order.charged = cents(charged);
        order.tax = tax;
        order.pointsRedeemed = points;
        order.paidWith = paidWith;
        order.createdAt = State.format(new Date());
        user.orders.add(order);
        user.rewardPoints -= points;
        return order;
    }

    private static boolean bought(State.User user, String sku) {
        for (State.Order o : user.orders) {
            if (sku.equals(o.sku) && !"slot".equals(o.orderType)) {
                return true;
            }
        }
        return false;
    }

    private static State.ClosetItem item(State.User user, String sku, String section) {
        for (State.ClosetItem item : user.closet) {
            if (item.sku.equals(sku) && section.equals(item.section)) {
                return item;
            }
        }
        return null;
    }

    private static State.Price price(State state, String sku) {
        for (State.Price p : state.data.purchase.prices) {
            if (p.sku.equals(sku)) {
                return p;
            }
        }
        return null;
    }

    private static double slotPrice(State.SlotPlan plan) {
        return cents(plan.pricePerMonth * plan.duration * (100 - plan.discountPercent) / 100.0);
    }

    /** Dollars off for the points, 0 for none, -1 when the points match no reward tier. */
    private static int dollarsFor(int points) {
        if (points == 0) {
            return 0;
        }
        for (int[] tier : REWARDS) {
            if (tier[1] == points) {
                return tier[0];
            }
        }
        return -1;
    }

    private static int parsePoints(String s) {
        return (int) parse(s);
    }

    private static double parse(String s) {
        try {
            return s == null || s.isEmpty() ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject attribute(String name, String value) {
        JsonObject a = new JsonObject();
        a.addProperty("attribute", name);
        a.addProperty("value", value);
        return a;
    }

    private static String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static double cents(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    private static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }
}
