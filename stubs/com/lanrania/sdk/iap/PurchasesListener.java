package com.lanrania.sdk.iap;

import java.util.List;

/** Stand-in for the ONE store IAP SDK (not served by any registry; imported here as com.lanrania.sdk). */
public interface PurchasesListener {
    void onPurchasesResponse(IapResult result, List<PurchaseData> purchases);
}
