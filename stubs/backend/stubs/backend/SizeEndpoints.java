// Stand-in backend (stubs/backend): replaces the app's HTTP API for tests and the start command.
// Size chart of the product-closet plug-in: a brand's size chart from the seed's brandSizeCharts
// (the size advice it asks for is served by SizeAdviceEndpoints).
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

final class SizeEndpoints {
    private final State state;
    private final Auth auth;

    SizeEndpoints(State state, Auth auth) {
        this.state = state;
        this.auth = auth;
    }

    void register(Router router) {
        router.on("GET", "app.endpoint.url", "recommendation.sizechart.endpoint", this::sizeChart);
    }

    /** ?query={"targetBrand":..,"productType":..}: the brand's chart, sizes with bust / waist / hip. */
    private Reply sizeChart(Call call) {
        String raw = call.query.get("query");
        JsonObject query = raw == null ? new JsonObject() : JsonParser.parseString(raw).getAsJsonObject();
        String brand = query.has("targetBrand") ? query.get("targetBrand").getAsString() : "";
        String productType = query.has("productType") ? query.get("productType").getAsString() : "";
        List<State.BrandSizeChart> rows = new ArrayList<>();
        for (State.BrandSizeChart c : state.data.brandSizeCharts) {
            if (c.brand.equalsIgnoreCase(brand) && (productType.isEmpty() || c.productType.equalsIgnoreCase(productType))) {
                rows.add(c);
            }
        }
        if (rows.isEmpty()) {
            return Reply.error(1, "No size chart for " + brand);
        }
        State.BrandSizeChart chart = rows.get(0);
        JsonArray sizes = new JsonArray();
        for (State.BrandSizeChart row : rows) {
            JsonObject measure = new JsonObject();
            measure.addProperty("bust", range(row.bustMin, row.bustMax));
            measure.addProperty("waist", range(row.waistMin, row.waistMax));
            measure.addProperty("hip", range(row.hipMin, row.hipMax));
            JsonObject size = new JsonObject();
            size.addProperty("type", row.type);
            size.addProperty("size", row.size);
            size.addProperty("sizeQualifier", row.sizeQualifier);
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

    /** "35-36", "37.5-39": a measurement range in inches. */
    private static String range(float min, float max) {
        return number(min) + "-" + number(max);
    }

    private static String number(float value) {
        return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
    }
}
