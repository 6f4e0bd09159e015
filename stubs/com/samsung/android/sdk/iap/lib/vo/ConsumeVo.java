package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONObject;

/** Stand-in for the Samsung IAP helper library's ConsumeVo (not served by any registry). */
public class ConsumeVo {
    private final String purchaseId;
    private final int statusCode;
    private final String statusString;

    /**
     * Built from three plain values, while Samsung's ConsumeVo is built from the library's JSON
     * string.
     */
    public ConsumeVo(String purchaseId, int statusCode, String statusString) {
        this.purchaseId = purchaseId;
        this.statusCode = statusCode;
        this.statusString = statusString;
    }

    public String getPurchaseId() { return purchaseId; }

    public int getStatusCode() { return statusCode; }

    public String getStatusString() { return statusString; }

    public String getJsonString() {
        try {
            return new JSONObject().put("mPurchaseId", purchaseId).put("mStatusCode", statusCode)
                    .put("mStatusString", statusString).toString();
        } catch (Exception e) {
            return "{}";
        }
    }
}
