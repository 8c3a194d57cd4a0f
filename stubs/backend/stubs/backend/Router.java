// Stand-in backend (stubs/backend): replaces the app's HTTP API for tests and the start command.
// Maps (method, endpoint path) to a handler. Paths are read from the app's own endpoints.properties
// (base key + path key, as the app's EndpointConfig joins them), so the server and the app cannot
// drift apart; {placeholders} in a path match one path segment (which may be empty).
package stubs.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Router {

    /** One endpoint family's work on one request. */
    public interface Handler {
        Reply handle(Call call) throws Exception;
    }

    private static final Pattern PLACEHOLDER = Pattern.compile("\\{(\\w+)\\}");

    private static final class Route {
        final String method;
        final String key;
        final Pattern pattern;
        final List<String> names;
        final Handler handler;

        Route(String method, String key, Pattern pattern, List<String> names, Handler handler) {
            this.method = method;
            this.key = key;
            this.pattern = pattern;
            this.names = names;
            this.handler = handler;
        }
    }

    private final Properties endpoints;
    private final List<Route> routes = new ArrayList<>();

    public Router(Properties endpoints) {
        this.endpoints = endpoints;
    }

    /**
     * Routes {@code method} on the URL the app builds as {@code baseKey}'s value followed by
     * {@code pathKey}'s value. A null baseKey means pathKey holds a complete URL.
     */
    public Router on(String method, String baseKey, String pathKey, Handler handler) {
        String base = baseKey == null ? "" : endpoints.getProperty(baseKey);
        String path = endpoints.getProperty(pathKey);
        if (base == null || path == null) {
            throw new IllegalStateException("endpoints.properties lacks " + (base == null ? baseKey : pathKey));
        }
        String url = base + path;
        int query = url.indexOf('?');
        if (query >= 0) {
            url = url.substring(0, query);
        }
        int scheme = url.indexOf("://");
        int slash = scheme < 0 ? url.indexOf('/') : url.indexOf('/', scheme + 3);
        String urlPath = slash < 0 ? "/" : url.substring(slash);

        StringBuilder regex = new StringBuilder();
        List<String> names = new ArrayList<>();
        Matcher m = PLACEHOLDER.matcher(urlPath);
        int last = 0;
        while (m.find()) {
            regex.append(Pattern.quote(urlPath.substring(last, m.start())));
            regex.append("([^/]*)");
            names.add(m.group(1).toLowerCase());
            last = m.end();
        }
        regex.append(Pattern.quote(urlPath.substring(last)));
        routes.add(new Route(method.toUpperCase(), pathKey, Pattern.compile(regex + "/?"), names, handler));
        return this;
    }

    /** Finds the handler for the call and fills its path placeholders; null when none matches. */
    Handler find(Call call) {
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(call.path);
            if (!m.matches()) {
                continue;
            }
            pathKnown = true;
            if (!route.method.equals(call.method)) {
                continue;
            }
            call.endpointKey = route.key;
            for (int i = 0; i < route.names.size(); i++) {
                call.pathParams.put(route.names.get(i), Call.decode(m.group(i + 1)));
            }
            return route.handler;
        }
        if (pathKnown) {
            return c -> Reply.methodNotAllowed(c.method + " is not served on " + c.path);
        }
        return null;
    }
}
