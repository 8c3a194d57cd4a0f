// Stand-in backend (stubs/backend): replaces the app's HTTP API for tests and the start command.
// A reply in the API's convention: {"status":{"code":0,"message":"..."}, ...}. App-level errors are
// HTTP 200 with a non-zero code; 403 means the caller is logged out.
package stubs.backend;

import com.google.gson.JsonObject;

public final class Reply {
    public final int httpStatus;
    public final JsonObject body;

    private Reply(int httpStatus, JsonObject body) {
        this.httpStatus = httpStatus;
        this.body = body;
    }

    /** Code 0; the fields of {@code data} (may be null) are copied next to "status". */
    public static Reply ok(JsonObject data) {
        return withStatus(200, 0, "Successful", data);
    }

    /** An app-level error: HTTP 200 with a non-zero status code. */
    public static Reply error(int code, String message) {
        return withStatus(200, code, message, null);
    }

    /** An app-level status (zero or not) with data beside it. */
    public static Reply status(int code, String message, JsonObject data) {
        return withStatus(200, code, message, data);
    }

    public static Reply loggedOut(String message) {
        return withStatus(403, 403, message, null);
    }

    public static Reply notFound(String message) {
        return withStatus(404, 404, message, null);
    }

    public static Reply methodNotAllowed(String message) {
        return withStatus(405, 405, message, null);
    }

    public static Reply badRequest(String message) {
        return withStatus(400, 400, message, null);
    }

    private static Reply withStatus(int http, int code, String message, JsonObject data) {
        JsonObject body = new JsonObject();
        JsonObject status = new JsonObject();
        status.addProperty("code", code);
        status.addProperty("message", message);
        body.add("status", status);
        if (data != null) {
            for (String key : data.keySet()) {
                body.add(key, data.get(key));
            }
        }
        return new Reply(http, body);
    }

    /** Thrown by handlers to stop with a reply (for example {@link #loggedOut}). */
    public static final class Stop extends RuntimeException {
        public final Reply reply;

        public Stop(Reply reply) {
            super(reply.body.toString(), null, false, false);
            this.reply = reply;
        }
    }
}
