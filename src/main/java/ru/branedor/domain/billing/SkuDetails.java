/*
 * Parses a product-details JSON string into fields, keeping the raw JSON for toString and the SKU
 * as given.
 */
package ru.branedor.domain.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    String sku;
    String json;
    String productId;
    String type;
    String price;
    String title;
    String description;

    /**
     * Throws JSONException when json is not a JSON object. Missing keys become empty strings
     * through optString, so an empty productId makes Inventory key these details under "".
     */
    public SkuDetails(String sku, String json) throws JSONException {
        this.sku = sku;
        this.json = json;
        JSONObject jObject = new JSONObject(this.json);
        productId = jObject.optString("productId");
        type = jObject.optString("type");
        price = jObject.optString("price");
        title = jObject.optString("title");
        description = jObject.optString("description");
    }

    public String getProductId() {
        return productId;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
