// Stand-in backend (stubs/backend): replaces the app's HTTP API for tests and the start command.
// Referral family: the user's affiliate link (issued once, then fetched again) and e-mail invites,
// which need a client token (the reCAPTCHA stand-in's) and a well-formed address.
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class ReferralEndpoints {
    private final State state;
    private final Auth auth;

    ReferralEndpoints(State state, Auth auth) {
        this.state = state;
        this.auth = auth;
    }

    void register(Router router) {
        router.on("POST", "app.endpoint.url", "ups.affiliatelink.endpoint", this::link);
        router.on("POST", "app.endpoint.url", "referral.section.endpoint", this::invite);
    }

    private Reply link(Call call) {
        State.User user = auth.requireUser(call, call.param("uuid"));
        if (user.features.referralId == null) {
            if (!"true".equals(call.query.get("fetchIfExists")) && call.query.containsKey("fetchIfExists")) {
                return Reply.error(1, "No referral link");
            }
            user.features.referralId = State.randomId().substring(0, 10);
        }
        JsonObject data = new JsonObject();
        data.addProperty("referralId", user.features.referralId);
        data.addProperty("affiliateLink", state.data.features.referralBase + user.features.referralId);
        return Reply.ok(data);
    }

    private Reply invite(Call call) {
        State.User user = auth.requireUser(call, call.param("uuid"));
        JsonObject body = call.json();
        // Any non-empty clientToken passes this check, whereas real reCAPTCHA verification has the
        // server send the token to the reCAPTCHA service and act on its verdict.
        if (!body.has("clientToken") || body.get("clientToken").isJsonNull()
                || body.get("clientToken").getAsString().isEmpty()) {
            return Reply.error(2, "Verification failed");
        }
        if (!body.has("invitees") || body.getAsJsonArray("invitees").size() == 0) {
            return Reply.error(3, "No invitee");
        }
        for (JsonElement invitee : body.getAsJsonArray("invitees")) {
            String email = invitee.getAsString();
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return Reply.error(3, "Invalid email " + email);
            }
            if (state.userByEmail(email) != null) {
                return Reply.error(4, email + " is already a member");
            }
        }
        for (JsonElement invitee : body.getAsJsonArray("invitees")) {
            user.features.referralInvitees.add(invitee.getAsString());
        }
        return Reply.ok(null);
    }
}
