// Stand-in backend (stubs/backend): replaces the app's HTTP API for tests and the start command.
// Who is calling: the access token (header or cookie named by closet.properties' auth.token.key)
// plus the login cookie the login call handed out. Missing, unknown, revoked or expired -> 403.
package stubs.backend;

public final class Auth {
    private final State state;
    /** Name of the access-token header and cookie (closet.properties: auth.token.key). */
    public final String tokenKey;

    public Auth(State state, String tokenKey) {
        this.state = state;
        this.tokenKey = tokenKey;
    }

    /** The logged-in user making the call; stops the call with 403 otherwise. */
    public State.User require(Call call) {
        String token = call.header(tokenKey);
        if (token == null || token.isEmpty()) {
            token = call.cookie(tokenKey);
        }
        if (token == null || token.isEmpty()) {
            throw new Reply.Stop(Reply.loggedOut("No access token"));
        }
        State.Session session = state.sessionByToken(token);
        if (session == null) {
            throw new Reply.Stop(Reply.loggedOut("Unknown access token"));
        }
        if (State.isPast(session.expires)) {
            throw new Reply.Stop(Reply.loggedOut("Access token expired"));
        }
        State.User user = state.ownerOf(session);
        String cookie = call.cookie(state.data.persistentCookieName);
        if (user.cookie == null || cookie == null || !cookie.equals(user.cookie.value)) {
            throw new Reply.Stop(Reply.loggedOut("No login cookie"));
        }
        if (State.isPast(user.cookie.expires)) {
            throw new Reply.Stop(Reply.loggedOut("Login cookie expired"));
        }
        return user;
    }

    /** As {@link #require}, and the caller must be the user the URL names. */
    public State.User requireUser(Call call, String uuid) {
        State.User user = require(call);
        if (!user.uuid.equals(uuid)) {
            throw new Reply.Stop(Reply.loggedOut("Access token belongs to another user"));
        }
        return user;
    }
}
