package com.samsung.android.sdk.iap.lib.listener;

import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

/** Stand-in for the Samsung IAP helper library's listener (not served by any registry). */
public interface OnPaymentListener {
    void onPayment(ErrorVo error, PurchaseVo purchase);
}
