// Stand-in backend (stubs/backend): replaces the app's HTTP API for tests and the start command.
// Review family: a product's reviews (paged, filtered by rating / body type, ordered), with the
// fit-insight distribution; posting a review (stored, returned by the next fetch); reporting one
// (marked for that user); a reviewer's saved attributes; review photo upload.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ReviewEndpoints {
    /** Review attribute keys whose spread the fit insights show, as the app names them. */
    private static final String[][] INSIGHTS = {{"BodyType", "BODY TYPE"}, {"OverallFit", "OVERALL FIT"},
            {"Occasion", "OCCASION"}};

    private final State state;
    private final Auth auth;
    /** Uploaded review photos: id -> base64 data (kept in memory only). */
    private final Map<String, String> photos = new LinkedHashMap<>();
    private String origin;

    ReviewEndpoints(State state, Auth auth) {
        this.state = state;
        this.auth = auth;
    }

    void register(Router router, String appUrl) {
        this.origin = appUrl;
        router.on("GET", "api.endpoint.url", "proxy.get_author_attributes.review.endpoint", this::authorAttributes);
        router.on("POST", "api.endpoint.url", "proxy.upload_photo_product.review.endpoint", this::uploadPhoto);
        router.on("POST", "api.endpoint.url", "proxy.post_product.review.endpoint", this::post);
        router.on("POST", "api.endpoint.url", "proxy.report_product.review.endpoint", this::report);
        router.on("GET", "api.endpoint.url", "proxy.get_product.review.endpoint", this::list);
    }

    /** A product's reviews. */
    private static List<State.Review> visible(State state, String productId) {
        List<State.Review> list = new ArrayList<>();
        for (State.Review r : state.data.reviews) {
            if (r.productId.equals(productId)) {
                list.add(r);
            }
        }
        return list;
    }

    /** The product page's review summary: count, average rating and the fit insights. */
    static JsonObject summary(State state, String productId) {
        List<State.Review> reviews = visible(state, productId);
        JsonObject json = new JsonObject();
        json.addProperty("totalReviews", reviews.size());
        json.addProperty("avgRating", average(reviews));
        json.add("reviewStatistics", statistics(reviews));
        return json;
    }

    private static float average(List<State.Review> reviews) {
        if (reviews.isEmpty()) {
            return 0f;
        }
        float sum = 0;
        for (State.Review r : reviews) {
            sum += r.rating;
        }
        return Math.round(sum / reviews.size() * 10) / 10f;
    }

    private static JsonObject statistics(List<State.Review> reviews) {
        JsonObject distribution = new JsonObject();
        for (String[] insight : INSIGHTS) {
            Map<String, Integer> counts = new LinkedHashMap<>();
            int total = 0;
            for (State.Review r : reviews) {
                String value = r.attributes.get(insight[1]);
                if (value != null && "OverallFit".equals(insight[0])) {
                    value = fitValue(value);
                }
                if (value != null) {
                    counts.merge(value, 1, Integer::sum);
                    total++;
                }
            }
            JsonArray values = new JsonArray();
            for (Map.Entry<String, Integer> e : counts.entrySet()) {
                JsonObject v = new JsonObject();
                v.addProperty("Value", e.getKey());
                v.addProperty("Count", e.getValue());
                v.addProperty("Percentage", Math.round(e.getValue() * 1000f / total) / 10f);
                values.add(v);
            }
            JsonObject group = new JsonObject();
            group.add("Values", values);
            distribution.add(insight[0], group);
        }
        JsonObject statistics = new JsonObject();
        statistics.add("contextDataDistribution", distribution);
        return statistics;
    }

    /** A review's stored fit text ("True to size", "Runs small", "Large" ...) as the statistics name it. */
    private static String fitValue(String text) {
        String fit = text.toLowerCase(java.util.Locale.US);
        return fit.contains("small") ? "Small" : fit.contains("large") ? "Large" : fit.contains("true") ? "TrueToSize" : text;
    }

    /**
     * ?uuid&start&limit[&filter=rating~eq~4,5:bodyType~eq~Petite][&orderBy=reviewRating|reviewDate
     * &order=ascending|descending] (newest first by default).
     */
    private Reply list(Call call) {
        String uuid = call.query.get("uuid");
        List<State.Review> reviews = visible(state, call.param("productId"));
        List<State.Review> all = new ArrayList<>(reviews);
        String filter = call.query.get("filter");
        if (filter != null && !filter.isEmpty()) {
            for (String clause : filter.split(":")) {
                String[] parts = clause.split("~");
                if (parts.length != 3) {
                    return Reply.badRequest("Bad filter " + clause);
                }
                List<String> allowed = java.util.Arrays.asList(parts[2].split(","));
                reviews.removeIf(r -> "rating".equals(parts[0]) ? !allowed.contains(String.valueOf(r.rating))
                        : !allowed.contains(r.attributes.get("BODY TYPE")));
            }
        }
        Comparator<State.Review> order = "reviewRating".equals(call.query.get("orderBy"))
                ? Comparator.comparingInt(r -> r.rating) : Comparator.comparing(r -> r.date);
        if (!"ascending".equals(call.query.get("order"))) {
            order = order.reversed();
        }
        reviews.sort(order);
        int start = parse(call.query.get("start"), 0);
        int limit = parse(call.query.get("limit"), 5);
        JsonArray page = new JsonArray();
        for (int i = Math.max(start, 0); i < reviews.size() && i < start + limit; i++) {
            page.add(json(reviews.get(i), uuid));
        }
        JsonObject data = new JsonObject();
        data.addProperty("totalReviews", all.size());
        data.addProperty("avgRating", average(all));
        data.addProperty("totalResults", reviews.size());
        data.addProperty("order", call.query.get("order"));
        data.addProperty("orderBy", call.query.get("orderBy"));
        data.addProperty("blockedReviews", 0);
        data.addProperty("isUserAdmin", false);
        data.add("reviews", page);
        data.add("reviewStatistics", statistics(all));
        return Reply.ok(data);
    }

    private JsonObject json(State.Review r, String uuid) {
        JsonObject json = new JsonObject();
        json.addProperty("productId", Long.parseLong(r.productId));
        json.addProperty("uuid", r.uuid);
        json.addProperty("displayName", r.displayName);
        json.addProperty("reviewKey", r.reviewKey);
        json.addProperty("reviewRating", r.rating);
        json.addProperty("reviewDate", r.date);
        json.addProperty("reviewTitle", r.title);
        json.addProperty("reviewText", r.text);
        json.addProperty("abuseCount", r.reportedBy.size());
        json.addProperty("currentUserReportedAbuse", uuid != null && r.reportedBy.contains(uuid));
        JsonArray attributes = new JsonArray();
        for (Map.Entry<String, String> e : r.attributes.entrySet()) {
            JsonObject a = new JsonObject();
            a.addProperty("key", e.getKey());
            a.addProperty("label", e.getKey());
            a.addProperty("value", e.getValue());
            attributes.add(a);
        }
        json.add("attributes", attributes);
        JsonArray images = new JsonArray();
        for (String id : r.imageIds) {
            String url = origin + "reviews/photos/file/" + id;
            JsonObject image = new JsonObject();
            image.addProperty("thumbnail", url);
            image.addProperty("small", url);
            image.addProperty("medium", url);
            image.addProperty("full", url);
            images.add(image);
        }
        json.add("reviewImages", images);
        return json;
    }

    /** The caller's display name and the attributes of their latest review. */
    private Reply authorAttributes(Call call) {
        State.User user = auth.requireUser(call, call.param("uuid"));
        State.Review latest = null;
        for (State.Review r : state.data.reviews) {
            if (r.uuid.equals(user.uuid) && (latest == null || r.date.compareTo(latest.date) > 0)) {
                latest = r;
            }
        }
        JsonArray attributes = new JsonArray();
        if (latest != null) {
            for (Map.Entry<String, String> e : latest.attributes.entrySet()) {
                JsonObject a = new JsonObject();
                a.addProperty("key", e.getKey());
                a.addProperty("value", e.getValue());
                attributes.add(a);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("displayName", latest != null ? latest.displayName : user.firstName);
        data.add("attributes", attributes);
        return Reply.ok(data);
    }

    /** Body {imageFile (base64), imageType, imageTitle, imageDesc} -> imageId. */
    private Reply uploadPhoto(Call call) {
        auth.requireUser(call, call.param("uuid"));
        JsonObject body = call.json();
        JsonElement file = body.get("imageFile");
        if (file == null || file.isJsonNull() || file.getAsString().isEmpty()) {
            return Reply.error(1, "No image");
        }
        String id = State.randomId().substring(0, 16);
        photos.put(id, file.getAsString());
        JsonObject urls = new JsonObject();
        String url = origin + "reviews/photos/file/" + id;
        urls.addProperty("thumbnail", url);
        urls.addProperty("full", url);
        JsonObject data = new JsonObject();
        data.addProperty("imageId", id);
        data.add("imageUrl", urls);
        return Reply.ok(data);
    }

    /** Body ProductPostReview: stored for the product, shown by the next fetch. */
    private Reply post(Call call) {
        JsonObject body = call.json();
        String uuid = body.has("uuid") ? body.get("uuid").getAsString() : null;
        State.User user = auth.requireUser(call, uuid);
        String productId = call.param("productId");
        boolean known = false;
        for (State.Product p : state.data.products) {
            known |= p.productId.equals(productId);
        }
        int rating = body.has("reviewRating") ? body.get("reviewRating").getAsInt() : 0;
        String title = text(body, "reviewTitle");
        String text = text(body, "reviewText");
        if (!known) {
            return Reply.error(404, "No such product");
        }
        if (rating < 1 || rating > 5 || title.isEmpty() || text.isEmpty()) {
            return Reply.error(2, "A rating, a title and a review are needed");
        }
        State.Review review = new State.Review();
        review.reviewKey = "rv-" + productId + "-" + State.randomId().substring(0, 8);
        review.productId = productId;
        review.uuid = user.uuid;
        review.displayName = text(body, "displayName").isEmpty() ? user.firstName : text(body, "displayName");
        review.rating = rating;
        review.title = title;
        review.text = text;
        review.date = State.format(new Date());
        review.fingerprint = text(body, "fingerprint");
        if (body.has("attributes") && body.get("attributes").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("attributes")) {
                JsonObject a = e.getAsJsonObject();
                if (a.has("key") && a.has("value") && !a.get("value").isJsonNull()) {
                    review.attributes.put(a.get("key").getAsString(), a.get("value").getAsString());
                }
            }
        }
        if (body.has("imageIDs") && body.get("imageIDs").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("imageIDs")) {
                if (photos.containsKey(e.getAsString())) {
                    review.imageIds.add(e.getAsString());
                }
            }
        }
        state.data.reviews.add(review);
        JsonObject notification = new JsonObject();
        notification.addProperty("title", "Thank you");
        notification.addProperty("body", "Your review of " + text(body, "productTitle") + " is posted.");
        JsonObject data = new JsonObject();
        data.addProperty("reviewKey", review.reviewKey);
        data.add("notification", notification);
        return Reply.ok(data);
    }

    /** Marks the review as reported by the caller (currentUserReportedAbuse in later fetches). */
    private Reply report(Call call) {
        State.User user = auth.requireUser(call, call.param("uuid"));
        for (State.Review r : state.data.reviews) {
            if (r.reviewKey.equals(call.param("reviewKey"))) {
                if (!r.reportedBy.contains(user.uuid)) {
                    r.reportedBy.add(user.uuid);
                }
                return Reply.ok(null);
            }
        }
        return Reply.error(404, "No such review");
    }

    private static String text(JsonObject body, String key) {
        JsonElement e = body.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    private static int parse(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
