package com.samsung.android.sdk.iap.lib.listener;

import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;

import java.util.ArrayList;

/** Stand-in for the Samsung IAP helper library's listener (not served by any registry). */
public interface OnGetOwnedListListener {
    void onGetOwnedProducts(ErrorVo error, ArrayList<OwnedProductVo> list);
}
