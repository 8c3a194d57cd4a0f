// Stand-in backend (stubs/backend): replaces the app's HTTP API for tests and the start command.
// Account family (on login.endpoint.url): sign-up creates the account and signs it in; password
// recovery mails a reset link to a known address (the mail lands in State.mailsSent).
package stubs.backend;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

final class AccountEndpoints {
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final int MIN_PASSWORD = 5;

    private final State state;

    AccountEndpoints(State state) {
        this.state = state;
    }

    void register(Router router) {
        router.on("POST", "login.endpoint.url", "login.create.submit.endpoint", this::signUp);
        router.on("POST", "login.endpoint.url", "login.recover_password.endpoint", this::recover);
    }

    /**
     * Form customer[first_name], customer[last_name], customer[email], customer[password]: a new
     * guest account, signed in (reply shaped like the app's LoginApiObjects, newAccountCreated
     * true); an address that has an account gets code 1 "account_already_exists".
     */
    private Reply signUp(Call call) {
        Map<String, String> form = call.form();
        String email = form.get("customer[email]");
        String password = form.get("customer[password]");
        String firstName = form.get("customer[first_name]");
        String lastName = form.get("customer[last_name]");
        if (email == null || !EMAIL.matcher(email).matches() || password == null
                || password.length() < MIN_PASSWORD || password.contains(" ")
                || firstName == null || firstName.isEmpty() || lastName == null || lastName.isEmpty()) {
            return error("invalid_request", "Please check the fields of the form");
        }
        if (state.userByEmail(email) != null) {
            return error("account_already_exists", "An account with this email already exists");
        }
        State.User user = new State.User();
        user.uuid = UUID.randomUUID().toString();
        user.email = email;
        user.password = password;
        user.firstName = firstName;
        user.lastName = lastName;
        user.status = "GUEST";
        user.slots = 0;
        user.paymentValid = false;
        state.data.users.add(user);

        return LoginEndpoints.signedIn(state, user, form, true);
    }

    /**
     * Form email, clientToken, clientTokenType: a known address is sent a reset link; an unknown
     * one gets code 1 "email_not_found", a request without a client token "invalid_request".
     */
    private Reply recover(Call call) {
        Map<String, String> form = call.form();
        String email = form.get("email");
        String clientToken = form.get("clientToken");
        if (clientToken == null || clientToken.isEmpty() || email == null || email.isEmpty()) {
            return error("invalid_request", "The request is incomplete");
        }
        State.User user = state.userByEmail(email);
        if (user == null) {
            return error("email_not_found", "No account uses this email");
        }
        state.mailsSent.add(user.email + ": password reset code " + State.randomId());
        return Reply.ok(null);
    }

    static Reply error(String shortErrorCode, String message) {
        JsonObject data = new JsonObject();
        data.addProperty("shortErrorCode", shortErrorCode);
        return Reply.status(1, message, data);
    }
}
