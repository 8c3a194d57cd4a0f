// Stand-in backend (stubs/backend): replaces the app's HTTP API for tests and the start command.
// One-click reactivation: a paused member's status (GET) and resuming the membership (PUT
// {"isPaused": false}), which makes the user a subscriber again.
package stubs.backend;

import com.google.gson.JsonObject;

final class ReactivationEndpoints {
    private final State state;
    private final Auth auth;

    ReactivationEndpoints(State state, Auth auth) {
        this.state = state;
        this.auth = auth;
    }

    void register(Router router) {
        router.on("GET", "app.endpoint.url", "reactivation.user.status.url", this::status);
        router.on("PUT", "app.endpoint.url", "reactivation.user.status.url", this::resume);
    }

    private JsonObject account(State.User user) {
        boolean paused = "PAUSED".equals(user.status);
        JsonObject data = new JsonObject();
        data.addProperty("resumeAllowed", paused && user.features.resumeAllowed);
        data.addProperty("nextPaymentDate", user.features.nextPaymentDate == null
                ? State.format(new java.util.Date()) : user.features.nextPaymentDate);
        data.addProperty("isPaused", paused);
        data.addProperty("pauseType", paused ? user.features.pauseType : "");
        JsonObject billing = new JsonObject();
        billing.addProperty("promotionText", "");
        billing.addProperty("discountText", "");
        data.add("nextBilling", billing);
        return data;
    }

    private Reply status(Call call) {
        return Reply.ok(account(auth.requireUser(call, call.param("uuid"))));
    }

    private Reply resume(Call call) {
        State.User user = auth.requireUser(call, call.param("uuid"));
        JsonObject body = call.json();
        if (!body.has("isPaused") || body.get("isPaused").getAsBoolean()) {
            return Reply.error(1, "Only resuming is supported");
        }
        if (!"PAUSED".equals(user.status) || !user.features.resumeAllowed) {
            return Reply.status(2, "The membership cannot be resumed", account(user));
        }
        if (!user.paymentValid) {
            return Reply.status(3, "The payment method was declined", account(user));
        }
        user.status = "SUBSCRIBER";
        if (user.features.nextPaymentDate == null) {
            user.features.nextPaymentDate = State.format(new java.util.Date());
        }
        return Reply.ok(account(user));
    }
}
