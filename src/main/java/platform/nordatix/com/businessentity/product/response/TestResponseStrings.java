/*
 * Holds one constant: a complete sample product reply written as JSON text. It is joined from
 * string literals at compile time into a single constant. The tab and newline escapes only indent
 * the text, and a JSON parser ignores them between tokens. It carries a status object with code 0,
 * the product's text fields, a flat images array and a skus array. It can be given to any code
 * that parses a product reply without contacting a server.
 */
package platform.nordatix.com.businessentity.product.response;

/**
 * The class has no state or methods beyond the constant. Because PRODUCT_NODE_RESPONSE_STRING is a
 * compile-time constant, its text is copied into every class that references it, so a change to
 * the text needs those classes recompiled too.
 */
public class TestResponseStrings {


    /**
     * The images array has nine entries, each of positions 1, 2 and 3 appearing at FULL, MEDIUM
     * and COMPACT, so grouping by position gives three groups of three. The skus array has ten
     * entries at positions 1 to 10, all closetable, with codes made from productStyle plus sizes
     * 14 through 32 in steps of 2. productId 3694672453 is above the int maximum of 2147483647, so
     * the field that receives it must be a long or wider or parsing fails. sizeTags repeats one
     * entry of productTags.
     */
    public static final String PRODUCT_NODE_RESPONSE_STRING =
            "{\n" +
                    "\t\"status\": {\n" +
                    "\t\t\"message\": \"Successful\",\n" +
                    "\t\t\"code\": 0\n" +
                    "\t},\n" +
                    "\t\"productVendor\": \"Alice & You\",\n" +
                    "\t\"productSubVendor\": \"alice & you\",\n" +
                    "\t\"productHandle\": \"alice-you-open-front-geo-print-cardigan\",\n" +
                    "\t\"productType\": \"Cardigan\",\n" +
                    "\t\"productTitle\": \"Open Front Geo Print Cardigan\",\n" +
                    "\t\"productBodyDescription\": \"<p>Acrylic kimono cardigan with open front and flared long sleeves, slight stretch, oversized fit, pockets at hips, allover geo print.</p> <p><br><br>Do away with boring dressing starting with the Alice & You Open Front Geo Print Cardigan. Special enough for a casual workplace, this wear-and-go cardi pairs a slightly structured fabric with a super fun print.</p> <p><br><br>Fabric Acrylic / Nylon / Wool</p>\",\n" +
                    "\t\"productSearchTitle\": \"Open Front Geo Print Cardigan\",\n" +
                    "\t\"productSearchDescription\": \"<p>Acrylic kimono cardigan with open front and flared long sleeves, slight stretch, oversized fit, pockets at hips, allover geo print.</p> <p><br><br>Do away with boring dressing starting with the Alice & You Open Front Geo Print Cardigan. Special enough for a casual workplace, this wear-and-go cardi pairs a slightly structured fabric with a super fun print.</p> <p><br><br>Fabric Acrylic / Nylon / Wool</p>\",\n" +
                    "\t\"productTags\": \"alltops, allweekend, casualstyles, crdsrc_boho, crdsrc_casual, crdsrc_trendy, CRDSRC_TRENDYWEEKEND, GB72, GB73, GB74, GB75, GB76, GB77, GB78, GB79, GB80, GB81, knits, moto, NA020716, NS:14:GB72, NS:16:GB73, NS:18:GB74, NS:20:GB75, NS:22:GB76, NS:24:GB77, NS:26:GB78, NS:28:GB79, NS:30:GB80, NS:32:GB81, separates, sv:alice & you, swoon, tall-14, trendystyles\",\n" +
                    "\t\"sizeTags\": \"NS:14:GB72\",\n" +
                    "\t\"available\": true,\n" +
                    "\t\"productId\": 3694672453,\n" +
                    "\t\"productStyle\": \"5850-BLK\",\n" +
                    "\t\"images\": [{\n" +
                    "\t\t\"url\": \"https://cdn.store.example/products/5850-MUL-A.jpeg?v=1454690287\",\n" +
                    "\t\t\"position\": 1,\n" +
                    "\t\t\"type\": \"FULL\"\n" +
                    "\t}, {\n" +
                    "\t\t\"url\": \"https://cdn.store.example/products/5850-MUL-A_medium.jpeg?v=1454690287\",\n" +
                    "\t\t\"position\": 1,\n" +
                    "\t\t\"type\": \"MEDIUM\"\n" +
                    "\t}, {\n" +
                    "\t\t\"url\": \"https://cdn.store.example/products/5850-MUL-A_compact.jpeg?v=1454690287\",\n" +
                    "\t\t\"position\": 1,\n" +
                    "\t\t\"type\": \"COMPACT\"\n" +
                    "\t}, {\n" +
                    "\t\t\"url\": \"https://cdn.store.example/products/5850-MUL-B.jpeg?v=1454690287\",\n" +
                    "\t\t\"position\": 2,\n" +
                    "\t\t\"type\": \"FULL\"\n" +
                    "\t}, {\n" +
                    "\t\t\"url\": \"https://cdn.store.example/products/5850-MUL-B_medium.jpeg?v=1454690287\",\n" +
                    "\t\t\"position\": 2,\n" +
                    "\t\t\"type\": \"MEDIUM\"\n" +
                    "\t}, {\n" +
                    "\t\t\"url\": \"https://cdn.store.example/products/5850-MUL-B_compact.jpeg?v=1454690287\",\n" +
                    "\t\t\"position\": 2,\n" +
                    "\t\t\"type\": \"COMPACT\"\n" +
                    "\t}, {\n" +
                    "\t\t\"url\": \"https://cdn.store.example/products/5850-MUL-C.jpeg?v=1454690287\",\n" +
                    "\t\t\"position\": 3,\n" +
                    "\t\t\"type\": \"FULL\"\n" +
                    "\t}, {\n" +
                    "\t\t\"url\": \"https://cdn.store.example/products/5850-MUL-C_medium.jpeg?v=1454690287\",\n" +
                    "\t\t\"position\": 3,\n" +
                    "\t\t\"type\": \"MEDIUM\"\n" +
                    "\t}, {\n" +
                    "\t\t\"url\": \"https://cdn.store.example/products/5850-MUL-C_compact.jpeg?v=1454690287\",\n" +
                    "\t\t\"position\": 3,\n" +
                    "\t\t\"type\": \"COMPACT\"\n" +
                    "\t}],\n" +
                    "\t\"skus\": [{\n" +
                    "\t\t\"sku\": \"5850-BLK-14\",\n" +
                    "\t\t\"position\": 1,\n" +
                    "\t\t\"closetable\": true\n" +
                    "\t}, {\n" +
                    "\t\t\"sku\": \"5850-BLK-16\",\n" +
                    "\t\t\"position\": 2,\n" +
                    "\t\t\"closetable\": true\n" +
                    "\t}, {\n" +
                    "\t\t\"sku\": \"5850-BLK-18\",\n" +
                    "\t\t\"position\": 3,\n" +
                    "\t\t\"closetable\": true\n" +
                    "\t}, {\n" +
                    "\t\t\"sku\": \"5850-BLK-20\",\n" +
                    "\t\t\"position\": 4,\n" +
                    "\t\t\"closetable\": true\n" +
                    "\t}, {\n" +
                    "\t\t\"sku\": \"5850-BLK-22\",\n" +
                    "\t\t\"position\": 5,\n" +
                    "\t\t\"closetable\": true\n" +
                    "\t}, {\n" +
                    "\t\t\"sku\": \"5850-BLK-24\",\n" +
                    "\t\t\"position\": 6,\n" +
                    "\t\t\"closetable\": true\n" +
                    "\t}, {\n" +
                    "\t\t\"sku\": \"5850-BLK-26\",\n" +
                    "\t\t\"position\": 7,\n" +
                    "\t\t\"closetable\": true\n" +
                    "\t}, {\n" +
                    "\t\t\"sku\": \"5850-BLK-28\",\n" +
                    "\t\t\"position\": 8,\n" +
                    "\t\t\"closetable\": true\n" +
                    "\t}, {\n" +
                    "\t\t\"sku\": \"5850-BLK-30\",\n" +
                    "\t\t\"position\": 9,\n" +
                    "\t\t\"closetable\": true\n" +
                    "\t}, {\n" +
                    "\t\t\"sku\": \"5850-BLK-32\",\n" +
                    "\t\t\"position\": 10,\n" +
                    "\t\t\"closetable\": true\n" +
                    "\t}]\n" +
                    "}";

}
