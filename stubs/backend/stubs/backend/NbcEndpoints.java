// Stand-in backend (stubs/backend): replaces the app's HTTP API for tests and the start command.
// Next-box family. Landing: the user's eligibility, availability, price quote and shipping window,
// computed from the user's state; its PUT body sets the user's opt-in, as the app's opt-out does; an
// opt-out holds for the order-by window it was made in.
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonArray;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class NbcEndpoints {
    /** Eligibility error codes, as the app's landing screen maps them to its error screens. */
    static final int OPTED_OUT = 1;
    static final int PAYMENT = 2;
    static final int CLOSET_MINIMUM = 3;
    static final int NOT_RETURNED = 4;
    static final int AWAITING_RETURN = 5;
    static final int PENDING_BOX = 6;
    static final int NOT_SUBSCRIBER = 99;

    private final State state;
    private final Auth auth;
    private final byte[] quoteKey = State.randomId().getBytes(StandardCharsets.UTF_8);

    NbcEndpoints(State state, Auth auth) {
        this.state = state;
        this.auth = auth;
    }

    void register(Router router) {
        router.on("PUT", "app.endpoint.url", "nbc.landing.endpoint", this::landing);
        router.on("PUT", "app.endpoint.url", "nbc.optout.endpoint", this::landing);
        NbcBoxEndpoints box = new NbcBoxEndpoints(state, auth, this);
        router.on("GET", "app.endpoint.url", "nbc.collection.endpoint", box::collection);
        router.on("POST", "app.endpoint.url", "nbc.reservation.endpoint", box::reserve);
        router.on("DELETE", "app.endpoint.url", "nbc.delete.single.reservation.endpoint", box::release);
        router.on("DELETE", "app.endpoint.url", "nbc.delete.reservations.endpoint", box::releaseAll);
        router.on("GET", "app.endpoint.url", "nbc.quote.endpoint", box::quote);
        router.on("POST", "app.endpoint.url", "nbc.order.endpoint", box::order);
        router.on("GET", "app.endpoint.url", "dbc.collection.endpoint", box::beyondCloset);
    }

    /** Marks the user not eligible for the box, with the app's error code and message. */
    static void refuse(JsonObject eligibility, int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        eligibility.addProperty("isUserEligible", false);
        eligibility.add("error", error);
    }

    /** Body {"userStatus":{"availability":{"isOptIn":true|false}}}. */
    Reply landing(Call call) throws GeneralSecurityException {
        State.User user = auth.requireUser(call, call.param("uuid"));
        State.NbcSettings nbc = state.data.nbc;
        Calendar cutoff = nextCutoff(nbc);
        String orderBy = State.format(cutoff.getTime());
        JsonElement optIn = path(call.json(), "userStatus", "availability", "isOptIn");
        if (optIn != null && !optIn.isJsonNull()) {
            boolean in = optIn.getAsBoolean();
            if (user.nbc.optIn && !in) {
                user.nbc.optOutTime = State.format(new Date());
            }
            if (!in) {
                user.nbc.optOutWindow = orderBy;
            }
            // A skipped box stays skipped until its order-by window has passed.
            user.nbc.optIn = in && !orderBy.equals(user.nbc.optOutWindow);
        }

        int closetCount = 0;
        int collectionAvailable = 0;
        boolean due = false;
        boolean inTransit = false;
        for (State.ClosetItem item : user.closet) {
            if ("rack".equals(item.section)) {
                closetCount++;
                State.Product product = product(item.sku);
                if (product != null && product.inventory > 0) {
                    collectionAvailable++;
                }
            } else if ("atHome".equals(item.section)) {
                due |= "due".equals(item.returnState);
                inTransit |= "inTransit".equals(item.returnState);
            }
        }
        boolean beyondClosetAvailable = false;
        for (State.Product product : state.data.products) {
            if (product.beyondCloset && product.inventory > 0 && !inCloset(user, product.sku)) {
                beyondClosetAvailable = true;
            }
        }

        int errorCode = 0;
        String errorMessage = null;
        if (!"SUBSCRIBER".equalsIgnoreCase(user.status)) {
            errorCode = NOT_SUBSCRIBER;
            errorMessage = "Only members can order their next box";
        } else if (!user.nbc.optIn) {
            errorCode = OPTED_OUT;
            errorMessage = "Skipped this box";
        } else if (!user.paymentValid) {
            errorCode = PAYMENT;
            errorMessage = "Payment method needs an update";
        } else if (closetCount < nbc.closetMinCount) {
            errorCode = CLOSET_MINIMUM;
            errorMessage = "Closet holds " + closetCount + " of " + nbc.closetMinCount + " items";
        } else if (due) {
            errorCode = NOT_RETURNED;
            errorMessage = "Items at home are due back";
        } else if (inTransit) {
            errorCode = AWAITING_RETURN;
            errorMessage = "Returned items have not arrived yet";
        } else if (user.nbc.pendingBox) {
            errorCode = PENDING_BOX;
            errorMessage = "A box is already on its way";
        }

        JsonObject eligibility = new JsonObject();
        eligibility.addProperty("isUserEligible", errorCode == 0);
        eligibility.addProperty("closetMinCount", nbc.closetMinCount);
        eligibility.addProperty("closetCount", closetCount);
        eligibility.addProperty("numberOfSlots", user.slots);
        if (errorCode != 0) {
            refuse(eligibility, errorCode, errorMessage);
        }

        JsonObject availability = new JsonObject();
        availability.addProperty("isOptIn", user.nbc.optIn);
        availability.addProperty("slots", user.slots);
        availability.addProperty("optOutTime", user.nbc.optOutTime);
        availability.addProperty("featureAvailabilityWindow", nbc.featureAvailabilityWindow);
        availability.addProperty("isCollectionAvailable", collectionAvailable > 0);
        availability.addProperty("isDBCCollectionAvailable", beyondClosetAvailable);

        JsonObject userStatus = new JsonObject();
        userStatus.add("eligibility", eligibility);
        userStatus.add("availability", availability);

        cutoff.add(Calendar.DATE, nbc.shipmentDays);
        String shipment = State.format(cutoff.getTime());
        JsonObject ets = new JsonObject();
        ets.addProperty("shipmentTime", shipment);
        ets.addProperty("orderByWindow", orderBy);

        JsonObject data = new JsonObject();
        data.add("userStatus", userStatus);
        data.add("etsDetails", ets);
        data.add("quote", quote(user, orderBy));
        if (user.incentive != null) {
            JsonObject incentive = new JsonObject();
            incentive.addProperty("incentiveId", user.incentive.incentiveId);
            incentive.addProperty("userIncentiveId", user.incentive.userIncentiveId);
            incentive.addProperty("incentiveName", user.incentive.incentiveName);
            incentive.addProperty("incentiveDescription", user.incentive.incentiveDescription);
            incentive.addProperty("incentiveType", user.incentive.incentiveType);
            incentive.addProperty("isFreeDartEligible", user.incentive.freeDart);
            data.add("userIncentiveInfo", incentive);
        }
        return Reply.ok(data);
    }

    /** A new signed price quote for one box of the user's plan size; kept as the user's quote. */
    JsonObject quote(State.User user, String expiresOn) throws GeneralSecurityException {
        State.NbcSettings nbc = state.data.nbc;
        boolean free = user.incentive != null && user.incentive.freeDart;
        double price = nbc.boxPrice;
        double discounted = free ? 0 : price;
        double tax = cents(discounted * nbc.taxRate);
        double total = cents(discounted + tax);

        State.Quote quote = new State.Quote();
        quote.id = user.nbc.nextQuoteId++;
        quote.createdAt = State.format(new Date());
        quote.expiresOn = expiresOn;
        quote.price = discounted;
        quote.total = total;
        quote.signature = sign(user.uuid + "|" + quote.id + "|" + money(total) + "|" + quote.createdAt);
        user.nbc.quote = quote;

        JsonObject choice = new JsonObject();
        choice.addProperty("id", quote.id);
        choice.addProperty("type", nbc.type);
        choice.addProperty("originalPrice", price);
        choice.add("discountExpiresOn", JsonNull.INSTANCE);
        choice.addProperty("discountedPrice", discounted);
        choice.addProperty("schemeIncentive", nbc.schemeIncentive);
        choice.add("description", JsonNull.INSTANCE);
        choice.addProperty("tax", nbc.taxRate);
        choice.addProperty("taxRate", String.format(Locale.US, "%.6f", nbc.taxRate));
        choice.addProperty("taxAmount", tax);
        choice.add("discount", JsonNull.INSTANCE);
        choice.addProperty("totalAmount", money(total));
        choice.addProperty("taxPercent", nbc.taxRate * 100);
        choice.addProperty("category", nbc.category);
        choice.addProperty("numItems", user.slots);
        choice.addProperty("expiresOn", expiresOn);
        choice.addProperty("createdAt", quote.createdAt);
        choice.addProperty("updatedAt", quote.createdAt);
        if (free) {
            choice.addProperty("userIncentiveId", user.incentive.userIncentiveId);
            JsonObject userDiscount = new JsonObject();
            userDiscount.addProperty("type", "percent");
            userDiscount.addProperty("value", 100);
            choice.add("userDiscount", userDiscount);
        }
        choice.addProperty("userDiscountPrice", money(total));
        choice.addProperty("userDiscountPriceWithoutTax", money(discounted));
        choice.addProperty("discountedPriceWithTax", money(cents(price + cents(price * nbc.taxRate))));
        choice.addProperty("totalAmountWithoutTax", money(discounted));

        JsonArray choices = new JsonArray();
        choices.add(choice);
        JsonObject json = new JsonObject();
        json.add("choices", choices);
        json.addProperty("userUuid", user.uuid);
        json.addProperty("createdAt", quote.createdAt);
        json.addProperty("namespaceId", nbc.namespaceId);
        json.addProperty("signature", quote.signature);
        return json;
    }

    private String sign(String text) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(quoteKey, "HmacSHA256"));
        StringBuilder sb = new StringBuilder();
        for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    State.Product product(String sku) {
        for (State.Product product : state.data.products) {
            if (product.sku.equals(sku)) {
                return product;
            }
        }
        return null;
    }

    static boolean inCloset(State.User user, String sku) {
        for (State.ClosetItem item : user.closet) {
            if (item.sku.equals(sku) && !"history".equals(item.section)) {
                return true;
            }
        }
        return false;
    }

    static double cents(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    private static JsonElement path(JsonObject json, String... keys) {
        JsonElement at = json;
        for (String key : keys) {
            if (at == null || !at.isJsonObject()) {
                return null;
            }
            at = at.getAsJsonObject().get(key);
        }
        return at;
    }

    /** Shipping window: order by today's cut-off (UTC), tomorrow's once it has passed. */
    static Calendar nextCutoff(State.NbcSettings nbc) {
        Calendar cutoff = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
        Calendar now = (Calendar) cutoff.clone();
        cutoff.set(Calendar.HOUR_OF_DAY, nbc.orderCutoffHourUtc);
        cutoff.set(Calendar.MINUTE, 0);
        cutoff.set(Calendar.SECOND, 0);
        cutoff.set(Calendar.MILLISECOND, 0);
        if (!now.before(cutoff)) {
            cutoff.add(Calendar.DATE, 1);
        }
        return cutoff;
    }
}
