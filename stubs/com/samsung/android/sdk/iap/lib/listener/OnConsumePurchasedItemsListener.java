package com.samsung.android.sdk.iap.lib.listener;

import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;

import java.util.ArrayList;

/** Stand-in for the Samsung IAP helper library's listener (not served by any registry). */
public interface OnConsumePurchasedItemsListener {
    void onConsumePurchasedItems(ErrorVo error, ArrayList<ConsumeVo> list);
}
