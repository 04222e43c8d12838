/*
 * Keeps the raw purchase text and signature untouched, and reads the product id and purchase token
 * out of that text once, at construction.
 */
package ru.branedor.domain.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the billing service reports it: the original purchase JSON, which is what the
 * signature covers, and that signature.
 */
public class Purchase {
    private final String type;
    private final String json;
    private final String signature;
    private final String sku;
    private final String token;

    /**
     * Throws JSONException when json is not a JSON object.
     */
    Purchase(String type, String json, String signature) throws JSONException {
        this.type = type;
        this.json = json;
        this.signature = signature;
        JSONObject jObject = new JSONObject(json);
        // optString does not throw on a missing key, so a JSON object without productId still
        // builds a Purchase.
        sku = jObject.optString("productId");
        token = jObject.optString("purchaseToken");
    }

    public String getType() {
        return type;
    }

    public String getSku() {
        return sku;
    }

    /**
     * Package-private, since the billing package needs the token: consumeAsync sends it to the
     * service.
     */
    String getToken() {
        return token;
    }

    public String getJson() {
        return json;
    }

    /**
     * Returns the same string as getJson.
     */
    public String getOriginalJson() {
        return json;
    }

    public String getSignature() {
        return signature;
    }
}
