package com.lanrania.sdk.iap;


/** Stand-in for the ONE store IAP SDK (not served by any registry; imported here as com.lanrania.sdk). */
public interface ConsumeListener {
    void onConsumeResponse(IapResult result, PurchaseData purchaseData);
}
