// Stand-in backend (stubs/backend): replaces the app's HTTP API for tests and the start command.
// User status (ups.userstatus.endpoint): the signed-in user's profile, shaped like the app's
// UpsGetStatus ("userProfile").
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class UserStatusEndpoints {
    private final State state;
    private final Auth auth;

    UserStatusEndpoints(State state, Auth auth) {
        this.state = state;
        this.auth = auth;
    }

    void register(Router router) {
        router.on("GET", "app.endpoint.url", "ups.userstatus.endpoint", this::status);
    }

    private Reply status(Call call) {
        State.User user = auth.requireUser(call, call.param("UUID"));
        JsonObject profile = new JsonObject();
        profile.addProperty("uuid", user.uuid);
        profile.addProperty("email", user.email);
        profile.addProperty("firstName", user.firstName);
        profile.addProperty("lastName", user.lastName);
        profile.addProperty("accountStatus", user.status);
        // A subscriber's plan is paid; other account states name themselves.
        profile.addProperty("state", "SUBSCRIBER".equals(user.status) ? "PAID" : user.status);
        boolean paused = "PAUSED".equals(user.status);
        profile.addProperty("planPaused", paused);
        JsonObject plan = new JsonObject();
        plan.addProperty("state", paused ? "PAUSED" : "ACTIVE");
        profile.add("plan", plan);
        profile.add("appData", new JsonArray());
        JsonObject data = new JsonObject();
        data.add("userProfile", profile);
        return Reply.ok(data);
    }
}
