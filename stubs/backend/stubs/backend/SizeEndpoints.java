// Stand-in backend (stubs/backend): replaces the app's HTTP API for tests and the start command.
// Size family of the product-closet plug-in: the size advised to a user for a style (the size the
// user's closet garments are mostly in, when the style comes in it) and a brand's size chart.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

final class SizeEndpoints {
    private final State state;
    private final Auth auth;

    SizeEndpoints(State state, Auth auth) {
        this.state = state;
        this.auth = auth;
    }

    void register(Router router) {
        router.on("GET", "app.endpoint.url", "sizeadvisor.endpoint", this::advise);
        router.on("GET", "app.endpoint.url", "recommendation.sizechart.endpoint", this::sizeChart);
    }

    /** {style} is a style-colour ("SWT-1006"); the advice names one SKU of it ("SWT-1006-M"). */
    private Reply advise(Call call) {
        State.User user = auth.requireUser(call, call.param("UUID"));
        String style = call.param("style");
        State.Product product = null;
        Set<String> sizes = new LinkedHashSet<>();
        for (State.Product p : state.data.products) {
            if (NbcBoxEndpoints.styleColor(p.sku).equals(style)) {
                product = product == null ? p : product;
                sizes.add(p.size);
                sizes.addAll(p.sizes);
            }
        }
        if (product == null) {
            return Reply.error(404, "No such style " + style);
        }
        // The size the user's garments are mostly in, as the user's own size.
        Map<String, Integer> worn = new LinkedHashMap<>();
        for (State.ClosetItem item : user.closet) {
            String sku = item.sku;
            worn.merge(sku.substring(sku.lastIndexOf('-') + 1), 1, Integer::sum);
        }
        String advised = null;
        for (Map.Entry<String, Integer> e : worn.entrySet()) {
            if (sizes.contains(e.getKey()) && (advised == null || e.getValue() > worn.get(advised))) {
                advised = e.getKey();
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("userUuid", user.uuid);
        data.addProperty("style", style);
        data.addProperty("saAlgorithm", "closet-history");
        data.addProperty("sizeAdvisorProvisioned", true);
        JsonArray charts = new JsonArray();
        if (advised != null) {
            JsonObject chart = new JsonObject();
            chart.addProperty("brand", product.brand);
            chart.addProperty("size", advised);
            chart.addProperty("type", "Regular");
            chart.addProperty("ranking", 1);
            chart.addProperty("productType", product.productType);
            chart.addProperty("carryInventory", true);
            JsonArray skus = new JsonArray();
            skus.add(style + "-" + advised);
            chart.add("skus", skus);
            charts.add(chart);
        }
        data.add("targetSizeCharts", charts);
        return advised == null ? Reply.status(1, "No size could be advised", data) : Reply.ok(data);
    }

    /** ?query={"targetBrand":..,"productType":..}: the brand's chart, sizes with bust / waist / hip. */
    private Reply sizeChart(Call call) {
        String raw = call.query.get("query");
        JsonObject query = raw == null ? new JsonObject() : JsonParser.parseString(raw).getAsJsonObject();
        String brand = query.has("targetBrand") ? query.get("targetBrand").getAsString() : "";
        String productType = query.has("productType") ? query.get("productType").getAsString() : "";
        State.SizeChart chart = null;
        for (State.SizeChart c : state.data.sizeCharts) {
            if (c.brand.equalsIgnoreCase(brand)) {
                chart = c;
            }
        }
        if (chart == null) {
            return Reply.error(1, "No size chart for " + brand);
        }
        JsonArray sizes = new JsonArray();
        for (State.SizeRow row : chart.sizes) {
            JsonObject measure = new JsonObject();
            measure.addProperty("bust", row.bust);
            measure.addProperty("waist", row.waist);
            measure.addProperty("hip", row.hip);
            JsonObject size = new JsonObject();
            size.addProperty("type", chart.type);
            size.addProperty("size", row.size);
            size.addProperty("sizeQualifier", "");
            size.add("sizeMeasure", measure);
            sizes.add(size);
        }
        JsonArray measures = new JsonArray();
        for (String m : new String[] {"bust", "waist", "hip"}) {
            JsonObject o = new JsonObject();
            o.addProperty("property", m);
            o.addProperty("label", m.toUpperCase());
            measures.add(o);
        }
        JsonObject charts = new JsonObject();
        charts.add("availableSizeMeasures", measures);
        charts.add("sizes", sizes);
        JsonObject group = new JsonObject();
        group.addProperty("sizeGroupName", chart.type);
        group.add("sizeCharts", charts);
        JsonObject category = new JsonObject();
        category.addProperty("sizeCategoryName", productType);
        category.add("sizeGroupsList", one(group));
        JsonObject subVendor = new JsonObject();
        subVendor.addProperty("subVendorName", chart.brand);
        subVendor.add("sizeCategoriesList", one(category));
        JsonObject vendor = new JsonObject();
        vendor.addProperty("vendorName", chart.brand);
        vendor.add("subVendorsList", one(subVendor));
        JsonObject data = new JsonObject();
        data.add("vendorsList", one(vendor));
        return Reply.ok(data);
    }

    private static JsonArray one(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }
}
