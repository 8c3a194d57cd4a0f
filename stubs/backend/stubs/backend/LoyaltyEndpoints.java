// Stand-in backend (stubs/backend): replaces the app's HTTP API for tests and the start command.
// Loyalty family: point summary, recent activities, redemption quote and earning rules, all
// computed from the user's recorded loyalty activities (balance = sum of their points).
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class LoyaltyEndpoints {
    private final State state;
    private final Auth auth;

    LoyaltyEndpoints(State state, Auth auth) {
        this.state = state;
        this.auth = auth;
    }

    void register(Router router) {
        router.on("GET", "app.endpoint.url", "loyalty.pointsummary.endpoint", this::points);
        router.on("GET", "app.endpoint.url", "loyalty.recent.activities.endpoint", this::activities);
        router.on("GET", "app.endpoint.url", "loyalty.redemptionquote.endpoint", this::redemption);
        router.on("GET", "app.endpoint.url", "loyalty.rules.endpoint", this::rules);
    }

    static int balance(State.User user) {
        int sum = 0;
        for (FeatureData.Activity a : user.features.loyaltyActivities) {
            sum += a.points;
        }
        return sum;
    }

    private static JsonObject rewardDetails(String key, com.google.gson.JsonElement value) {
        JsonObject details = new JsonObject();
        details.add(key, value);
        JsonObject data = new JsonObject();
        data.add("rewardDetails", details);
        data.add("userDetails", new JsonObject());
        return data;
    }

    private static JsonArray strings(String... values) {
        JsonArray array = new JsonArray();
        for (String v : values) {
            array.add(v);
        }
        return array;
    }

    private Reply points(Call call) {
        State.User user = auth.requireUser(call, call.param("uuid"));
        int balance = balance(user);
        int[] next = null;
        for (int[] tier : state.data.features.rewardTiers) {
            next = tier;
            if (tier[1] > balance) {
                break;
            }
        }
        JsonObject summary = new JsonObject();
        summary.addProperty("balance", balance);
        if (next != null) {
            int remaining = Math.max(0, next[1] - balance);
            JsonObject nearest = new JsonObject();
            nearest.addProperty("points", next[1]);
            nearest.addProperty("quantity", next[0]);
            nearest.addProperty("unit", "$");
            nearest.addProperty("remainingPoints", remaining);
            JsonObject messages = new JsonObject();
            messages.add("heading1", strings(remaining > 0 ? String.format("%,d points to", remaining) : "You have earned"));
            messages.add("heading2", strings("$" + next[0] + " reward"));
            nearest.add("messages", messages);
            summary.add("nearestReward", nearest);
        }
        JsonObject data = rewardDetails("pointSummary", summary);
        // The summary also names the latest activity ("recently earned").
        JsonObject latest = recent(user, 1);
        data.getAsJsonObject("rewardDetails").add("recentActivities", latest.getAsJsonArray("list"));
        return Reply.ok(data);
    }

    private Reply activities(Call call) {
        State.User user = auth.require(call);
        String limit = call.query.get("limitActivities");
        JsonObject recent = recent(user, limit == null || limit.isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(limit));
        return Reply.ok(rewardDetails("recentActivities", recent.getAsJsonArray("list")));
    }

    /** The user's activities, newest first, at most max of them, as {"list": [...]}. */
    private static JsonObject recent(State.User user, int max) {
        List<FeatureData.Activity> all = new ArrayList<>(user.features.loyaltyActivities);
        all.sort((a, b) -> b.createdAt.compareTo(a.createdAt));
        max = Math.min(max, all.size());
        JsonArray list = new JsonArray();
        for (FeatureData.Activity a : all.subList(0, max)) {
            JsonObject item = new JsonObject();
            item.addProperty("id", a.id);
            item.addProperty("points", a.points);
            item.addProperty("activity", a.activity);
            item.addProperty("activityType", a.activityType);
            item.addProperty("rewardType", a.points < 0 ? "redeem" : "earn");
            item.addProperty("createdAt", a.createdAt);
            item.addProperty("quantity", 1);
            JsonObject messages = new JsonObject();
            messages.add("heading1", strings(a.activity));
            messages.add("heading2", strings(String.format("%,d POINTS", a.points)));
            item.add("messages", messages);
            list.add(item);
        }
        JsonObject wrapper = new JsonObject();
        wrapper.add("list", list);
        return wrapper;
    }

    private Reply redemption(Call call) {
        State.User user = auth.requireUser(call, call.param("uuid"));
        int balance = balance(user);
        JsonArray quotes = new JsonArray();
        for (int[] tier : state.data.features.rewardTiers) {
            JsonObject quote = new JsonObject();
            quote.addProperty("points", tier[1]);
            quote.addProperty("enabled", balance >= tier[1]);
            quote.addProperty("rewardUnit", "$");
            quote.addProperty("rewardQuantity", tier[0]);
            quotes.add(quote);
        }
        JsonObject messages = new JsonObject();
        messages.add("heading1", strings(String.format("You have %,d points", balance)));
        messages.add("heading2", strings("Redeem them for a reward"));
        messages.add("description", strings("One reward can be used per order."));
        JsonObject redemption = new JsonObject();
        redemption.add("quote", quotes);
        redemption.add("messages", messages);
        return Reply.ok(rewardDetails("redemptionQuote", redemption));
    }

    /** The earning rules; sent under rewardDetails and under rewardsDetails, which the screen also reads. */
    private Reply rules(Call call) {
        State.User user = auth.requireUser(call, call.param("uuid"));
        JsonObject rules = state.data.features.loyaltyRules.deepCopy();
        if (rules.has("closeting")) {
            int onRack = 0;
            for (State.ClosetItem item : user.closet) {
                if ("rack".equals(item.section)) {
                    onRack++;
                }
            }
            rules.getAsJsonObject("closeting").addProperty("currentWeekClosetCount", onRack);
        }
        JsonObject data = rewardDetails("activityDetails", rules);
        data.add("rewardsDetails", data.get("rewardDetails"));
        return Reply.ok(data);
    }
}
