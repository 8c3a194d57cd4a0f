// Stand-in backend (stubs/backend): replaces the app's HTTP API for tests and the start command.
// App family: the upgrade check (the version the app sends against the versions the seed keeps),
// the user's in-app notifications (pending ones, acknowledge, counts) and the app-review prompt
// (whether it is due, the user's answer).
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class AppEndpoints {
    private final State state;
    private final Auth auth;

    AppEndpoints(State state, Auth auth) {
        this.state = state;
        this.auth = auth;
    }

    void register(Router router) {
        router.on("GET", "app.endpoint.url", "app.upgrade.info.endpoint", this::upgrade);
        router.on("GET", "app.endpoint.url", "notifications.center.endpoint", this::notifications);
        router.on("PUT", "app.endpoint.url", "notifications.center.endpoint", this::acknowledge);
        router.on("PUT", "app.endpoint.url", "notification.acknowledge.endpoint", this::acknowledge);
        router.on("GET", "app.endpoint.url", "notification.center.count.summary", this::count);
        router.on("GET", "app.endpoint.url", "app.rating.notification.get.status.endpoint", this::ratingStatus);
        router.on("POST", "app.endpoint.url", "app.rating.notification.post.activity.endpoint", this::ratingAnswer);
    }

    /** Query uuid, platform, appid, osVersion, appVersion; reply shaped like the app's AppUpgradeInfo. */
    private Reply upgrade(Call call) {
        AppData app = state.data.app;
        int version = Integer.parseInt(call.query.get("appVersion"));
        String action = version < app.minimumVersion ? "force_upgrade"
                : version < app.latestVersion ? "remind_upgrade" : "none";
        JsonObject rule = new JsonObject();
        rule.addProperty("action", action);
        if (!"none".equals(action)) {
            rule.addProperty("title", app.upgradeTitle);
            rule.addProperty("message", app.upgradeMessage);
            rule.addProperty("minIntervalHours", app.remindIntervalHours);
        }
        JsonObject data = new JsonObject();
        data.addProperty("platform", call.query.get("platform"));
        data.addProperty("osVersion", call.query.get("osVersion"));
        data.addProperty("appId", call.query.get("appid"));
        data.addProperty("appVersion", String.valueOf(version));
        data.add("rule", rule);
        return Reply.ok(data);
    }

    /** The user's pending (not acknowledged) notification groups, as GroupNotificationResponse reads them. */
    private Reply notifications(Call call) {
        State.User user = auth.require(call);
        JsonArray groups = new JsonArray();
        for (JsonObject group : pending(user)) {
            JsonObject copy = group.deepCopy();
            copy.addProperty("uuid", user.uuid);
            groups.add(copy);
        }
        JsonObject data = new JsonObject();
        data.add("groupNotifications", groups);
        return Reply.ok(data);
    }

    private static List<JsonObject> pending(State.User user) {
        List<JsonObject> pending = new ArrayList<>();
        for (JsonObject group : user.app.notifications) {
            if (!group.get("isAcknowledged").getAsBoolean()) {
                pending.add(group);
            }
        }
        return pending;
    }

    /** Body {"listNotificationGroupId": [ids]}: those groups of the user are acknowledged. */
    private Reply acknowledge(Call call) {
        State.User user = auth.require(call);
        for (JsonElement id : call.json().getAsJsonArray("listNotificationGroupId")) {
            for (JsonObject group : user.app.notifications) {
                if (group.get("groupId").getAsString().equals(id.getAsString())) {
                    group.addProperty("isAcknowledged", true);
                }
            }
        }
        return Reply.ok(null);
    }

    private Reply count(Call call) {
        State.User user = auth.require(call);
        JsonObject summary = new JsonObject();
        summary.addProperty("pendingGroupCount", pending(user).size());
        summary.addProperty("totalGroupCount", user.app.notifications.size());
        JsonObject data = new JsonObject();
        data.add("summary", summary);
        return Reply.ok(data);
    }

    /** Whether the review prompt is due for the signed-in user ("showNotification"). */
    private Reply ratingStatus(Call call) {
        State.User user = auth.require(call);
        JsonObject data = new JsonObject();
        data.addProperty("showNotification", user.app.ratingDueAt != null && State.isPast(user.app.ratingDueAt));
        return Reply.ok(data);
    }

    /** Body {userAction yes|later|no, userActivity, appVersion, appType}: "later" asks again after some days, else never. */
    private Reply ratingAnswer(Call call) {
        State.User user = auth.requireUser(call, call.param("uuid"));
        JsonObject answer = call.json();
        answer.addProperty("createdAt", State.format(new Date()));
        user.app.ratingAnswers.add(answer);
        user.app.ratingDueAt = "later".equals(answer.get("userAction").getAsString())
                ? State.format(new Date(System.currentTimeMillis() + state.data.app.ratingRemindDays * 86_400_000L))
                : null;
        return Reply.ok(null);
    }
}
