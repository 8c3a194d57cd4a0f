// Stand-in backend (stubs/backend): replaces the app's HTTP API for tests and the start command.
// Guest onboarding family: the user's app data (key/value pairs such as the onboarding state and the
// favourite brand and size per category) saved in bulk, and the size charts of the brands the
// catalogue carries.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class OnboardingEndpoints {
    private final State state;
    private final Auth auth;

    OnboardingEndpoints(State state, Auth auth) {
        this.state = state;
        this.auth = auth;
    }

    void register(Router router) {
        router.on("PUT", "api.endpoint.url", "ups.postappdata.endpoint", this::saveMany);
    }

    private static JsonObject appData(State.User user) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> e : user.features.appData.entrySet()) {
            JsonObject pair = new JsonObject();
            pair.addProperty("key", e.getKey());
            pair.addProperty("value", e.getValue());
            list.add(pair);
        }
        JsonObject data = new JsonObject();
        data.add("appData", list);
        return data;
    }

    private static boolean put(State.User user, JsonElement pair) {
        if (!pair.isJsonObject() || !pair.getAsJsonObject().has("key") || !pair.getAsJsonObject().has("value")) {
            return false;
        }
        JsonElement value = pair.getAsJsonObject().get("value");
        user.features.appData.put(pair.getAsJsonObject().get("key").getAsString(),
                value.isJsonPrimitive() ? value.getAsString() : value.toString());
        return true;
    }

    /** Body [{"key":..,"value":..}, ...]; all or nothing. */
    private Reply saveMany(Call call) {
        State.User user = auth.requireUser(call, call.param("uuid"));
        JsonElement body = JsonParser.parseString(call.body == null || call.body.isBlank() ? "[]" : call.body);
        if (!body.isJsonArray() || body.getAsJsonArray().size() == 0) {
            return Reply.error(1, "A list of key/value pairs is required");
        }
        for (JsonElement pair : body.getAsJsonArray()) {
            if (!pair.isJsonObject() || !pair.getAsJsonObject().has("key") || !pair.getAsJsonObject().has("value")) {
                return Reply.error(1, "key and value are required");
            }
        }
        for (JsonElement pair : body.getAsJsonArray()) {
            put(user, pair);
        }
        return Reply.ok(appData(user));
    }

    /**
     * users/{UUID}/sizeadvisor/ (no style, the size quiz): one chart row per product type, brand and
     * size the catalogue carries. SizeAdviceEndpoints hands such calls here.
     */
    Reply sizeCharts(Call call) {
        State.User user = auth.requireUser(call, call.param("uuid"));
        JsonArray charts = new JsonArray();
        Set<String> seen = new HashSet<>();
        for (State.Product p : state.data.products) {
            if (p.productType == null || p.brand == null) {
                continue;
            }
            for (String size : p.sizes.isEmpty() ? java.util.Collections.singletonList(p.size) : p.sizes) {
                if (size == null || !seen.add(p.productType + "/" + p.brand + "/" + size)) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.addProperty("productType", p.productType);
                row.addProperty("type", p.productType);
                row.addProperty("brand", p.brand);
                row.addProperty("subVendor", p.brand);
                row.addProperty("size", size);
                row.addProperty("ranking", charts.size() + 1);
                charts.add(row);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("userUuid", user.uuid);
        data.addProperty("style", call.param("style"));
        data.add("targetSizeCharts", charts);
        return Reply.ok(data);
    }
}
