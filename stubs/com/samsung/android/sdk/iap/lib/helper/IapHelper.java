package com.samsung.android.sdk.iap.lib.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Samsung IAP helper library's IapHelper (not served by any registry). Answers
 * unpaid, on the main thread as the library does: products come from stubs/store-products.json,
 * a payment is always canceled, and nothing is owned unless a test adds it to {@link #owned}.
 * Consuming takes an owned purchase out of that list.
 */
public class IapHelper {
    public static final List<OwnedProductVo> owned = new ArrayList<>();
    private static IapHelper instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private HelperDefine.OperationMode mode = HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION;

    public static IapHelper getInstance(Context context) {
        if (instance == null) instance = new IapHelper();
        return instance;
    }

    public void setOperationMode(HelperDefine.OperationMode mode) {
        this.mode = mode;
    }

    public void dispose() {
        instance = null;
    }

    /**
     * Only OPERATION_MODE_TEST_FAILURE changes the answer here. OPERATION_MODE_TEST answers
     * exactly as production does.
     */
    private ErrorVo result() {
        ErrorVo error = new ErrorVo();
        if (mode == HelperDefine.OperationMode.OPERATION_MODE_TEST_FAILURE) {
            error.setError(HelperDefine.IAP_ERROR_COMMON, "Test failure mode\nIS9000: test failure");
        }
        return error;
    }

    /**
     * Reads products from stubs/store-products.json instead of asking the Galaxy Store. An empty
     * productIds in Samsung's helper asks for all products, but here it matches none.
     */
    public void getProductsDetails(String productIds, OnGetProductsDetailsListener listener) {
        ErrorVo error = result();
        ArrayList<ProductVo> list = new ArrayList<>();
        try {
            JSONArray all = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/store-products.json")), "UTF-8"));
            List<String> wanted = List.of(productIds.split(","));
            for (int i = 0; i < all.length(); i++) {
                JSONObject p = all.getJSONObject(i);
                if (!wanted.contains(p.getString("productId"))) continue;
                boolean subscription = p.getString("kind").equals("subscription");
                JSONObject vo = new JSONObject()
                        .put("mItemId", p.getString("productId"))
                        .put("mItemName", p.getString("title"))
                        .put("mItemPrice", p.getLong("priceMicros") / 1_000_000.0)
                        .put("mItemPriceString", p.getString("price"))
                        .put("mCurrencyCode", p.getString("currency"))
                        .put("mType", subscription ? "subscription" : "item")
                        .put("mConsumableYN", p.getString("kind").equals("consumable") ? "Y" : "N")
                        .put("mSubscriptionDurationUnit", p.optString("period"))
                        .put("mSubscriptionDurationMultiplier", subscription ? "1" : "");
                list.add(new ProductVo(vo.toString()));
            }
        } catch (Exception e) {
            error.setError(HelperDefine.IAP_ERROR_COMMON, "Product list unreadable\n" + e);
        }
        main.post(() -> listener.onGetProducts(error, error.getErrorCode() == 0 ? list : null));
    }

    public void getOwnedList(String productType, OnGetOwnedListListener listener) {
        ErrorVo error = result();
        ArrayList<OwnedProductVo> list = new ArrayList<>(owned);
        main.post(() -> listener.onGetOwnedProducts(error, error.getErrorCode() == 0 ? list : null));
    }

    /**
     * Never shows a payment screen. Each call posts a canceled result with no purchase, unlike
     * Samsung's helper, which opens the payment screen and reports how it ended.
     */
    public boolean startPayment(String itemId, String passThroughParam, OnPaymentListener listener) {
        ErrorVo error = new ErrorVo();
        error.setError(HelperDefine.IAP_PAYMENT_IS_CANCELED, "Payment canceled", "The payment was not completed");
        main.post(() -> listener.onPayment(error, null));
        return true;
    }

    public boolean consumePurchasedItems(String purchaseIds, OnConsumePurchasedItemsListener listener) {
        ErrorVo error = result();
        ArrayList<ConsumeVo> list = new ArrayList<>();
        for (String id : purchaseIds.split(",")) {
            boolean found = owned.removeIf(o -> o.getPurchaseId().equals(id));
            list.add(new ConsumeVo(id, found ? 0 : 9226, found ? "success" : "Purchase id invalid"));
        }
        main.post(() -> listener.onConsumePurchasedItems(error, list));
        return true;
    }
}
