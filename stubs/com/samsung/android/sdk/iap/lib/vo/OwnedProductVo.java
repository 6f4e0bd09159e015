package com.samsung.android.sdk.iap.lib.vo;

/** Stand-in for the Samsung IAP helper library's OwnedProductVo (not served by any registry). */
public class OwnedProductVo extends PurchaseVo {
    public OwnedProductVo(String jsonString) { super(jsonString); }
}
