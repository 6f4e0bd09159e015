package com.lanrania.sdk.iap;

import org.json.JSONObject;

/** Stand-in for the ONE store IAP SDK (not served by any registry; imported here as com.lanrania.sdk). */
public class PurchaseData {
    private final JSONObject json;
    private final String originalJson;

    public PurchaseData(String originalJson) {
        this.originalJson = originalJson;
        JSONObject parsed;
        try {
            parsed = new JSONObject(originalJson);
        } catch (Exception e) {
            parsed = new JSONObject();
        }
        json = parsed;
    }

    public String getOrderId() { return json.optString("orderId"); }

    public String getProductId() { return json.optString("productId"); }

    public String getPurchaseToken() { return json.optString("purchaseToken"); }

    public int getPurchaseState() { return json.optInt("purchaseState"); }

    public int getRecurringState() { return json.optInt("recurringState", -1); }

    public boolean isAcknowledged() { return json.optInt("acknowledgeState") == 1; }

    /**
     * Always gives an empty string in this stub, unlike the ONE store SDK, which gives the
     * signature sent with the purchase.
     */
    public String getSignature() { return ""; }

    public String getOriginalJson() { return originalJson; }
}
