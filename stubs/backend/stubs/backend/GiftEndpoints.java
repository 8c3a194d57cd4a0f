// Stand-in backend (stubs/backend): replaces the app's HTTP API for tests and the start command.
// Gifting family: a quote computed from the seed's gift plans, the giftee's state (guest, member,
// already a giftee), and the purchase, recorded when paid with the card on file or a payment nonce.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Date;

final class GiftEndpoints {
    private final State state;
    private final Auth auth;

    GiftEndpoints(State state, Auth auth) {
        this.state = state;
        this.auth = auth;
    }

    void register(Router router) {
        router.on("POST", "app.endpoint.url", "gift.give.quote", this::quote);
        router.on("GET", "app.endpoint.url", "gift.user.state", this::userState);
        router.on("POST", "app.endpoint.url", "gift.subscription.endpoint", this::purchase);
    }

    private static float cents(double value) {
        return Math.round(value * 100) / 100f;
    }

    private JsonObject choice(FeatureData.GiftPlan plan) {
        double rate = state.data.features.giftTaxRate;
        double tax = rate * 100; // a percentage, as ConfirmPlanFragment shows it ("Taxes (%.2f%%)")
        JsonObject c = new JsonObject();
        c.addProperty("type", plan.type);
        c.addProperty("giftType", plan.giftType);
        c.addProperty("description", plan.description);
        c.addProperty("originalPrice", plan.originalPrice);
        c.addProperty("discountedPrice", plan.discountedPrice);
        c.addProperty("schemeIncentive", "gift");
        c.addProperty("giftPlanSize", plan.giftPlanSize);
        c.addProperty("giftTenure", plan.giftTenure);
        c.addProperty("giftTenureUnit", plan.giftTenureUnit);
        c.addProperty("tax", tax);
        c.addProperty("taxAmount", cents(plan.discountedPrice * tax / 100));
        c.addProperty("currency", plan.currency);
        c.addProperty("discountValue", cents(plan.originalPrice - plan.discountedPrice));
        c.addProperty("discountType", "flat");
        c.addProperty("originalPriceWithTax", cents(plan.originalPrice * (1 + rate)));
        c.addProperty("discountWithTax", cents((plan.originalPrice - plan.discountedPrice) * (1 + rate)));
        return c;
    }

    private Reply quote(Call call) {
        JsonObject body = call.json();
        String uuid = body.has("uuid") ? body.get("uuid").getAsString() : "all";
        JsonArray choices = new JsonArray();
        for (FeatureData.GiftPlan plan : state.data.features.giftPlans) {
            choices.add(choice(plan));
        }
        JsonObject quote = new JsonObject();
        quote.add("choices", choices);
        quote.addProperty("userUuid", uuid);
        quote.addProperty("createdAt", State.format(new Date()));
        quote.addProperty("signature", State.randomId());
        JsonObject data = new JsonObject();
        data.add("quote", quote);
        return Reply.ok(data);
    }

    private boolean isGiftee(String email) {
        for (JsonObject gift : state.data.features.gifts) {
            if (email.equalsIgnoreCase(gift.getAsJsonObject("giftee").get("email").getAsString())) {
                return true;
            }
        }
        return false;
    }

    private Reply userState(Call call) {
        String email = call.query.get("email");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return Reply.error(1, "Invalid email");
        }
        State.User user = state.userByEmail(email);
        JsonObject data = new JsonObject();
        data.addProperty("state", user == null || "GUEST".equals(user.status) ? "guest" : "member");
        data.addProperty("accountStatus", user == null ? "NONE" : user.status);
        data.addProperty("existingGiftee", isGiftee(email));
        return Reply.ok(data);
    }

    private Reply purchase(Call call) {
        State.User buyer = auth.require(call);
        JsonObject body = call.json();
        JsonObject giftee = body.getAsJsonObject("giftee");
        JsonObject plan = body.getAsJsonObject("selectedGiftPlan");
        String email = giftee == null || !giftee.has("email") ? "" : giftee.get("email").getAsString();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return Reply.error(1, "Invalid giftee email");
        }
        if (isGiftee(email) || state.userByEmail(email) != null && !"GUEST".equals(state.userByEmail(email).status)) {
            return Reply.error(2, "The giftee cannot receive a gift");
        }
        FeatureData.GiftPlan bought = null;
        for (FeatureData.GiftPlan p : state.data.features.giftPlans) {
            if (plan != null && p.type.equals(plan.get("type").getAsString())
                    && p.discountedPrice == plan.get("discountedPrice").getAsFloat()) {
                bought = p;
            }
        }
        if (bought == null) {
            return Reply.error(3, "The gift plan is not offered");
        }
        boolean nonce = body.has("paymentNonce") && !body.get("paymentNonce").isJsonNull()
                && !body.get("paymentNonce").getAsString().isEmpty();
        if (!nonce && !buyer.paymentValid) {
            return Reply.error(4, "No valid payment method");
        }
        JsonObject gift = new JsonObject();
        gift.addProperty("id", State.randomId());
        gift.addProperty("buyer", buyer.uuid);
        gift.add("giftee", giftee);
        gift.add("gifter", body.get("gifter"));
        gift.add("plan", choice(bought));
        gift.addProperty("paidWith", nonce ? "wallet " + body.get("paymentNonce").getAsString() : "card");
        gift.addProperty("createdAt", State.format(new Date()));
        state.data.features.gifts.add(gift);
        return Reply.ok(null);
    }
}
