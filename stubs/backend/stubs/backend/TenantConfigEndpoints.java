// Stand-in backend (stubs/backend): replaces the app's HTTP API for tests and the start command.
// Tenant configuration: the seed's tenant, with only the modules the caller lists in moduleList.
package stubs.backend;

import com.google.gson.JsonObject;

final class TenantConfigEndpoints {
    private final State state;

    TenantConfigEndpoints(State state) {
        this.state = state;
    }

    void register(Router router) {
        router.on("GET", "app.endpoint.url", "config.endpoint", this::config);
    }

    private Reply config(Call call) {
        JsonObject tenant = state.data.tenant.deepCopy();
        String moduleList = call.query.get("moduleList");
        if (moduleList != null && tenant.has("configuration")) {
            JsonObject all = tenant.getAsJsonObject("configuration");
            JsonObject picked = new JsonObject();
            for (String module : moduleList.split(",")) {
                String name = module.trim();
                if (all.has(name)) {
                    picked.add(name, all.get(name));
                }
            }
            tenant.add("configuration", picked);
        }
        JsonObject data = new JsonObject();
        data.add("tenant", tenant);
        return Reply.ok(data);
    }
}
