// Stand-in backend (stubs/backend): replaces the app's HTTP API for tests and the start command.
// Login family: submit (email + password -> token, cookie, uuid) and access-token refresh.
package stubs.backend;

import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

final class LoginEndpoints {
    private final State state;

    LoginEndpoints(State state) {
        this.state = state;
    }

    void register(Router router) {
        router.on("POST", "login.endpoint.url", "login.submit.endpoint", this::submit);
        router.on("POST", "login.endpoint.url", "login.refreshtoken.endpoint", this::refresh);
    }

    /** Form fields customer[email], customer[password]; reply shaped like the app's LoginApiObjects. */
    private Reply submit(Call call) {
        Map<String, String> form = call.form();
        String email = form.get("customer[email]");
        String password = form.get("customer[password]");
        State.User user = email == null ? null : state.userByEmail(email);
        if (user == null || password == null || !password.equals(user.password)) {
            return AccountEndpoints.error("invalid_credentials", "The email or password is not correct");
        }
        return signedIn(state, user, form, false);
    }

    /**
     * A fresh access token and login cookie for the user, in a reply shaped like the app's
     * LoginApiObjects (sign-in and sign-up answer alike).
     */
    static Reply signedIn(State state, State.User user, Map<String, String> form, boolean newAccountCreated) {
        State.Session session = state.issueToken(user);
        State.Cookie cookie = state.issueCookie(user);
        if (user.pluckCookieValue == null) {
            // The review service's cookie: "u=<user key>&a=<author name>", URL-encoded.
            user.pluckCookieValue = URLEncoder.encode("u=" + user.uuid + "&a=" + user.firstName, StandardCharsets.UTF_8);
        }
        JsonObject data = new JsonObject();
        data.addProperty("userUuid", user.uuid);
        data.addProperty("apiAccessToken", session.token);
        data.addProperty("accessTokenExpire", session.expires);
        data.addProperty("persistentCookieName", state.data.persistentCookieName);
        data.addProperty("persistentCookieValue", cookie.value);
        data.addProperty("persistentCookieExpire", cookie.expires);
        data.addProperty("pluckCookieName", state.data.pluckCookieName);
        data.addProperty("pluckCookieValue", user.pluckCookieValue);
        data.addProperty("redirectUrl", form.getOrDefault("checkout_url", "/"));
        data.addProperty("newAccountCreated", newAccountCreated);
        return Reply.ok(data);
    }

    /**
     * ?uuid=<uuid>, form output=json&refresh_token=<current token>&cookie_domain=...: replaces the
     * user's token (expired or not) by a new one; the old one is no longer accepted.
     */
    private Reply refresh(Call call) {
        String uuid = call.query.get("uuid");
        String oldToken = call.form().get("refresh_token");
        State.User user = uuid == null ? null : state.userByUuid(uuid);
        State.Session old = oldToken == null ? null : state.sessionByToken(oldToken);
        if (user == null || old == null || !user.sessions.contains(old)) {
            return Reply.loggedOut("Unknown refresh token");
        }
        old.revoked = true;
        State.Session fresh = state.issueToken(user);
        JsonObject data = new JsonObject();
        data.addProperty("accessToken", fresh.token);
        data.addProperty("accessTokenExpire", fresh.expires);
        return Reply.ok(data);
    }
}
