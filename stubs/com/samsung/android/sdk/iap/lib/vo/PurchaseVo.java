package com.samsung.android.sdk.iap.lib.vo;

/** Stand-in for the Samsung IAP helper library's PurchaseVo (not served by any registry). */
public class PurchaseVo extends BaseVo {
    public PurchaseVo(String jsonString) { super(jsonString); }

    public String getPaymentId() { return json.optString("mPaymentId"); }

    public String getPurchaseId() { return json.optString("mPurchaseId"); }
}
