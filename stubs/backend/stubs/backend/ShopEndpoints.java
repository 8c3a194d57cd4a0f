// Stand-in backend (stubs/backend): replaces the app's HTTP API for tests and the start command.
// Shop family: the shop's collections and its three-level navigation menu (from the seed), and the
// shop sign-on, which hands a signed-in user a one-time link to the page asked for.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

final class ShopEndpoints {
    private final State state;
    private final Auth auth;

    ShopEndpoints(State state, Auth auth) {
        this.state = state;
        this.auth = auth;
    }

    void register(Router router) {
        router.on("GET", "app.endpoint.url", "shop.collections.url", this::collections);
        router.on("GET", "app.endpoint.url", "shop.navigation.url", this::navigation);
        router.on("POST", "login.endpoint.url", "shop.login.sso", this::signOn);
    }

    private Reply collections(Call call) {
        JsonObject data = new JsonObject();
        JsonArray list = state.data.features.shopCollections.deepCopy();
        for (int i = 0; i < list.size(); i++) {
            list.get(i).getAsJsonObject().addProperty("position", i);
        }
        data.add("collections", list);
        return Reply.ok(data);
    }

    private Reply navigation(Call call) {
        JsonObject data = new JsonObject();
        data.add("menu", state.data.features.shopMenu.deepCopy());
        return Reply.ok(data);
    }

    /** Form checkout_url=<page>&site=shop&output=json; reply shaped like LoginApiObjects (redirectUrl). */
    private Reply signOn(Call call) {
        State.User user = auth.require(call);
        Map<String, String> form = call.form();
        String page = form.get("checkout_url");
        if (page == null || page.isEmpty() || !"shop".equals(form.get("site"))) {
            return Reply.error(1, "Nothing to sign on to");
        }
        String token = State.randomId();
        user.features.shopSignOns.add(token);
        JsonObject data = new JsonObject();
        data.addProperty("redirectUrl", page + (page.contains("?") ? "&" : "?") + "sso=" + token);
        return Reply.ok(data);
    }
}
