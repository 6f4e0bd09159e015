package com.samsung.android.sdk.iap.lib.vo;

/** Stand-in for the Samsung IAP helper library's ProductVo (not served by any registry). */
public class ProductVo extends BaseVo {
    public ProductVo(String jsonString) { super(jsonString); }

    public Double getItemPrice() { return json.optDouble("mItemPrice", 0); }

    public String getItemPriceString() { return json.optString("mItemPriceString"); }

    public String getCurrencyCode() { return json.optString("mCurrencyCode"); }

    public String getSubscriptionDurationUnit() { return json.optString("mSubscriptionDurationUnit"); }

    public String getSubscriptionDurationMultiplier() { return json.optString("mSubscriptionDurationMultiplier"); }

    public String getFreeTrialPeriod() { return json.optString("mFreeTrialPeriod"); }

    public String getTieredSubscriptionYN() { return json.optString("mTieredSubscriptionYN", "N"); }

    public String getTieredPrice() { return json.optString("mTieredPrice", "0"); }

    public String getTieredPriceString() { return json.optString("mTieredPriceString"); }

    public String getTieredSubscriptionDurationUnit() { return json.optString("mTieredSubscriptionDurationUnit"); }

    public String getTieredSubscriptionDurationMultiplier() { return json.optString("mTieredSubscriptionDurationMultiplier"); }
}
