package com.lanrania.sdk.iap;

import org.json.JSONObject;

/** Stand-in for the ONE store IAP SDK (not served by any registry; imported here as com.lanrania.sdk). */
public class ProductDetail {
    private final JSONObject json;
    private final String originalJson;

    public ProductDetail(String originalJson) {
        this.originalJson = originalJson;
        JSONObject parsed;
        try {
            parsed = new JSONObject(originalJson);
        } catch (Exception e) {
            parsed = new JSONObject();
        }
        json = parsed;
    }

    public String getProductId() { return json.optString("productId"); }

    public String getType() { return json.optString("type"); }

    public String getTitle() { return json.optString("title"); }

    public String getPrice() { return json.optString("price"); }

    public String getPriceCurrencyCode() { return json.optString("priceCurrencyCode"); }

    public String getPriceAmountMicros() { return json.optString("priceAmountMicros"); }

    public String getOriginalJson() { return originalJson; }
}
