// Stand-in backend (stubs/backend): replaces the app's HTTP API for tests and the start command.
// Size advice family: brands' size charts per product type (seed "brandSizeCharts"), the user's
// saved app data (ups.appdata; the size advisor keeps the user's usual brand and size per product
// type there), and the size advice for a style: from that saved brand and size by comparing
// measurements, else the size the user's closet garments are mostly in.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class SizeAdviceEndpoints {
    /** The app-data key under which the size advisor saves {productType: {anchorSizeBrand: ...}}. */
    static final String FAVOURITE_KEY = "favourite_brand_size_per_collection_category";
    /** Status the size screens take as "no advice / no chart" next to 0. */
    static final int NO_ADVICE = 7;

    private final State state;
    private final Auth auth;

    SizeAdviceEndpoints(State state, Auth auth) {
        this.state = state;
        this.auth = auth;
    }

    void register(Router router) {
        router.on("GET", "app.endpoint.url", "sizeadvisor.endpoint", this::advise);
        router.on("GET", "api.endpoint.url", "recommendation.sizeadvisor.endpoint", this::brandCharts);
        router.on("GET", "api.endpoint.url", "pdp.sizechart.endpoint", this::sizeChart);
        router.on("GET", "app.endpoint.url", "ups.appdata.get.endpoint", this::getAppData);
        router.on("POST", "app.endpoint.url", "ups.appdata.post.endpoint", this::saveAppData);
    }

    /** ?query={"query":{"productType":..}}: every brand's chart for the product type. */
    private Reply brandCharts(Call call) {
        auth.require(call);
        JsonObject q = query(call);
        String type = string(q, "productType");
        JsonArray charts = new JsonArray();
        for (State.BrandSizeChart c : state.data.brandSizeCharts) {
            if (c.productType.equalsIgnoreCase(String.valueOf(type))) {
                charts.add(chartJson(c, new ArrayList<>()));
            }
        }
        if (charts.size() == 0) {
            return Reply.error(NO_ADVICE, "No size charts for " + type);
        }
        JsonObject data = new JsonObject();
        data.add("targetSizeCharts", charts);
        return Reply.ok(data);
    }

    /** ?query={"query":{"targetBrand","productType"}}: that brand's chart. */
    private Reply sizeChart(Call call) {
        auth.require(call);
        JsonObject q = query(call);
        List<State.BrandSizeChart> rows = chart(string(q, "targetBrand"), string(q, "productType"));
        if (rows.isEmpty()) {
            return Reply.error(1, "No size chart");
        }
        JsonArray charts = new JsonArray();
        for (State.BrandSizeChart c : rows) {
            charts.add(chartJson(c, new ArrayList<>()));
        }
        JsonObject data = new JsonObject();
        data.add("targetSizeCharts", charts);
        return Reply.ok(data);
    }

    /**
     * users/{UUID}/sizeadvisor/{style}: the user's saved brand and size for the style's product type
     * give the size of the style's brand whose measurements lie nearest; its chart comes first in
     * targetSizeCharts with the style's sku of that size. No saved answer or no chart: status 7.
     */
    private Reply advise(Call call) {
        State.User user = auth.requireUser(call, call.param("UUID"));
        String style = call.param("style");
        if (style.isEmpty()) {
            return new OnboardingEndpoints(state, auth).sizeCharts(call);
        }
        List<State.Product> rows = new ArrayList<>();
        for (State.Product p : state.data.products) {
            if (ProductEndpoints.styleOf(p).equalsIgnoreCase(style)) {
                rows.add(p);
            }
        }
        if (rows.isEmpty()) {
            return Reply.error(404, "No such style");
        }
        String productType = null;
        for (State.Product p : rows) {
            productType = productType == null ? p.productType : productType;
        }
        JsonObject anchor = savedAnchor(user, productType);
        State.BrandSizeChart anchorChart = null;
        if (anchor != null) {
            for (State.BrandSizeChart c : chart(string(anchor, "anchorBrand"), productType)) {
                if (c.size.equalsIgnoreCase(string(anchor, "anchorSize"))) {
                    anchorChart = c;
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("userUuid", user.uuid);
        data.addProperty("style", style);
        data.addProperty("sizeAdvisorProvisioned", anchorChart != null);
        // The advice is its own event; the app tags its size-advice analytics with it.
        String eventId = State.randomId();
        JsonObject event = new JsonObject();
        event.addProperty("sourceEventId", eventId);
        event.addProperty("baseEventId", eventId);
        event.addProperty("baseEventTs", State.format(new java.util.Date()));
        event.addProperty("baseEventType", "sizeadvisor");
        data.add("eventInformation", event);
        if (anchorChart == null) {
            return closetHistoryAdvice(user, style, rows, productType, data);
        }
        State.BrandSizeChart best = null;
        String bestSku = null;
        for (State.BrandSizeChart c : chart(rows.get(0).brand, productType)) {
            String sku = null;
            for (State.Product p : rows) {
                if (p.size.equalsIgnoreCase(c.size)) {
                    sku = p.sku;
                }
            }
            if (sku != null && (best == null || distance(c, anchorChart) < distance(best, anchorChart))) {
                best = c;
                bestSku = sku;
            }
        }
        if (best == null) {
            return Reply.status(NO_ADVICE, "No size chart for " + rows.get(0).brand, data);
        }
        JsonObject anchorJson = new JsonObject();
        anchorJson.addProperty("productType", productType);
        anchorJson.addProperty("sizeChartBrand", anchorChart.brand);
        anchorJson.addProperty("subVendor", anchorChart.brand);
        anchorJson.addProperty("type", anchorChart.type);
        anchorJson.addProperty("size", anchorChart.size);
        anchorJson.addProperty("sizeQualifier", anchorChart.sizeQualifier);
        anchorJson.addProperty("ranking", anchorChart.ranking);
        anchorJson.add("sizeMeasure", measure(anchorChart));
        data.add("anchorSizeChart", anchorJson);
        List<String> skus = new ArrayList<>();
        skus.add(bestSku);
        JsonArray targets = new JsonArray();
        targets.add(chartJson(best, skus));
        data.add("targetSizeCharts", targets);
        data.addProperty("saAlgorithm", "measurement-distance");
        return Reply.ok(data);
    }

    /**
     * No saved answer: the size the user's closet garments are mostly in, when the style comes in it
     * (the product-closet plug-in's rule); none such: status 7.
     */
    private Reply closetHistoryAdvice(State.User user, String style, List<State.Product> rows, String productType,
            JsonObject data) {
        Map<String, Integer> worn = new java.util.LinkedHashMap<>();
        for (State.ClosetItem item : user.closet) {
            worn.merge(item.sku.substring(item.sku.lastIndexOf('-') + 1), 1, Integer::sum);
        }
        String advised = null;
        String advisedSku = null;
        for (Map.Entry<String, Integer> e : worn.entrySet()) {
            for (State.Product p : rows) {
                boolean offered = e.getKey().equals(p.size) || p.sizes.contains(e.getKey());
                if (offered && (advised == null || e.getValue() > worn.get(advised))) {
                    advised = e.getKey();
                    advisedSku = style + "-" + advised;
                }
            }
        }
        if (advised == null) {
            return Reply.status(NO_ADVICE, "No usual brand and size saved for " + productType, data);
        }
        State.BrandSizeChart chart = null;
        for (State.BrandSizeChart c : chart(rows.get(0).brand, productType)) {
            chart = c.size.equalsIgnoreCase(advised) ? c : chart;
        }
        JsonObject target = new JsonObject();
        if (chart != null) {
            target = chartJson(chart, new ArrayList<>());
        } else {
            target.addProperty("brand", rows.get(0).brand);
            target.addProperty("subVendor", rows.get(0).brand);
            target.addProperty("productType", productType);
            target.addProperty("type", "Regular");
            target.addProperty("size", advised);
            target.addProperty("sizeQualifier", "");
            target.addProperty("ranking", 1);
        }
        JsonArray skus = new JsonArray();
        skus.add(advisedSku);
        target.add("skus", skus);
        target.addProperty("carryInventory", true);
        JsonArray targets = new JsonArray();
        targets.add(target);
        data.add("targetSizeCharts", targets);
        data.addProperty("saAlgorithm", "closet-history");
        data.addProperty("sizeAdvisorProvisioned", true);
        return Reply.ok(data);
    }

    /** The user's saved {anchorBrand, anchorSize, ...} for the product type, or null. */
    private static JsonObject savedAnchor(State.User user, String productType) {
        String saved = user.features.appData.get(FAVOURITE_KEY);
        if (saved == null || productType == null) {
            return null;
        }
        JsonObject all = JsonParser.parseString(saved).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : all.entrySet()) {
            if (e.getKey().equalsIgnoreCase(productType) && e.getValue().isJsonObject()
                    && e.getValue().getAsJsonObject().has("anchorSizeBrand")) {
                return e.getValue().getAsJsonObject().getAsJsonObject("anchorSizeBrand");
            }
        }
        return null;
    }

    /** {"appData":[{key,value}...]} */
    private Reply getAppData(Call call) {
        State.User user = auth.requireUser(call, call.param("UUID"));
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> e : user.features.appData.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("key", e.getKey());
            o.addProperty("value", e.getValue());
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("appData", list);
        return Reply.ok(data);
    }

    /**
     * Body {"appdata":{"key","value"}} or {"key","value"}: the value is kept under the key. For the
     * size advisor's key the value is a JSON object per product type, merged into the saved one so
     * the answers for other product types stay.
     */
    private Reply saveAppData(Call call) {
        State.User user = auth.requireUser(call, call.param("UUID"));
        JsonObject body = call.json();
        JsonObject entry = body.has("appdata") && body.get("appdata").isJsonObject() ? body.getAsJsonObject("appdata") : body;
        String key = string(entry, "key");
        if (key == null || !entry.has("value") || entry.get("value").isJsonNull()) {
            return Reply.badRequest("Expected {\"appdata\":{\"key\":..,\"value\":..}}");
        }
        JsonElement value = entry.get("value");
        String text = value.isJsonPrimitive() ? value.getAsString() : value.toString();
        if (FAVOURITE_KEY.equals(key)) {
            JsonObject merged = user.features.appData.containsKey(key)
                    ? JsonParser.parseString(user.features.appData.get(key)).getAsJsonObject() : new JsonObject();
            JsonObject posted;
            try {
                posted = JsonParser.parseString(text).getAsJsonObject();
            } catch (RuntimeException notAnObject) {
                return Reply.badRequest("The value of " + key + " must be a JSON object");
            }
            for (Map.Entry<String, JsonElement> e : posted.entrySet()) {
                merged.add(e.getKey(), e.getValue());
            }
            text = merged.toString();
        }
        user.features.appData.put(key, text);
        return Reply.ok(null);
    }

    private List<State.BrandSizeChart> chart(String brand, String productType) {
        List<State.BrandSizeChart> rows = new ArrayList<>();
        for (State.BrandSizeChart c : state.data.brandSizeCharts) {
            if (c.brand.equalsIgnoreCase(String.valueOf(brand)) && c.productType.equalsIgnoreCase(String.valueOf(productType))) {
                rows.add(c);
            }
        }
        return rows;
    }

    /** Sum over bust, waist and hip of the distance between the ranges' midpoints. */
    private static float distance(State.BrandSizeChart a, State.BrandSizeChart b) {
        return Math.abs((a.bustMin + a.bustMax) - (b.bustMin + b.bustMax)) / 2
                + Math.abs((a.waistMin + a.waistMax) - (b.waistMin + b.waistMax)) / 2
                + Math.abs((a.hipMin + a.hipMax) - (b.hipMin + b.hipMax)) / 2;
    }

    private static JsonObject chartJson(State.BrandSizeChart c, List<String> skus) {
        JsonObject json = new JsonObject();
        json.addProperty("brand", c.brand);
        json.addProperty("subVendor", c.brand);
        json.addProperty("productType", c.productType);
        json.addProperty("type", c.type);
        json.addProperty("size", c.size);
        json.addProperty("sizeQualifier", c.sizeQualifier);
        json.addProperty("ranking", c.ranking);
        json.addProperty("carryInventory", !skus.isEmpty());
        json.add("skus", State.gson().toJsonTree(skus));
        json.add("sizeMeasure", measure(c));
        return json;
    }

    private static JsonObject measure(State.BrandSizeChart c) {
        JsonObject m = new JsonObject();
        m.addProperty("bustMin", c.bustMin);
        m.addProperty("bustMax", c.bustMax);
        m.addProperty("waistMin", c.waistMin);
        m.addProperty("waistMax", c.waistMax);
        m.addProperty("hipMin", c.hipMin);
        m.addProperty("hipMax", c.hipMax);
        return m;
    }

    private static JsonObject query(Call call) {
        String raw = call.query.get("query");
        if (raw == null || raw.isEmpty()) {
            throw new Reply.Stop(Reply.badRequest("query is required"));
        }
        JsonObject q = JsonParser.parseString(raw).getAsJsonObject();
        return q.has("query") && q.get("query").isJsonObject() ? q.getAsJsonObject("query") : q;
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
