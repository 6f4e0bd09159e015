/*
 * Keeps owned purchases in one static list shared by every client and across tests in a process,
 * and nothing here ever adds to it. The real store keeps them per user on its server.
 */
package com.lanrania.sdk.iap;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanrania.sdk.auth.GaaSignInClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ONE store IAP SDK's PurchaseClient (not served by any registry; imported here as
 * com.lanrania.sdk). Answers unpaid, on the main thread: products come from
 * stubs/store-products.json; purchases, consume and acknowledge need a signed-in user (code 10,
 * login needed, otherwise; see GaaSignInClient.signedIn); a purchase flow ends canceled (code 1);
 * nothing is owned unless a test adds it to {@link #owned}.
 */
public class PurchaseClient {
    public static final List<PurchaseData> owned = new ArrayList<>();
    private static final int OK = 0, USER_CANCELED = 1, BILLING_UNAVAILABLE = 3, ITEM_UNAVAILABLE = 4,
            ITEM_NOT_OWNED = 8, NEED_LOGIN = 10;
    private final Handler main = new Handler(Looper.getMainLooper());
    private PurchasesUpdatedListener listener;
    private boolean ready;

    public static Builder newBuilder(Context context) { return new Builder(); }

    public static class Builder {
        private final PurchaseClient client = new PurchaseClient();

        public Builder setListener(PurchasesUpdatedListener listener) { client.listener = listener; return this; }

        /**
         * The key is dropped; the real client uses it to check purchase signatures, so no
         * signature check happens here.
         */
        public Builder setBase64PublicKey(String key) { return this; }

        public PurchaseClient build() { return client; }
    }

    private static IapResult result(int code) {
        return new IapResult(code, code == NEED_LOGIN ? "Login is needed" : "");
    }

    public boolean isReady() { return ready; }

    public void startConnection(PurchaseClientStateListener stateListener) {
        ready = true;
        main.post(() -> stateListener.onSetupFinished(result(OK)));
    }

    public void endConnection() { ready = false; }

    public void getStoreInfoAsync(StoreInfoListener storeInfoListener) {
        // Always reports the ONE store market code, whatever store the device has; the real call
        // asks the installed store.
        main.post(() -> storeInfoListener.onStoreInfoResponse(result(OK), "MKT_ONE"));
    }

    static List<ProductDetail> products(List<String> ids) {
        List<ProductDetail> list = new ArrayList<>();
        try {
            JSONArray all = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/store-products.json")), "UTF-8"));
            for (int i = 0; i < all.length(); i++) {
                JSONObject p = all.getJSONObject(i);
                if (!ids.contains(p.getString("productId"))) continue;
                boolean subscription = p.getString("kind").equals("subscription");
                list.add(new ProductDetail(new JSONObject()
                        .put("productId", p.getString("productId"))
                        .put("type", subscription ? "subscription" : "inapp")
                        .put("title", p.getString("title"))
                        .put("price", p.getString("price"))
                        .put("priceCurrencyCode", p.getString("currency"))
                        .put("priceAmountMicros", String.valueOf(p.getLong("priceMicros")))
                        .put("subscriptionPeriodUnitCode", p.optString("period"))
                        .put("subscriptionPeriod", subscription ? 1 : 0).toString()));
            }
        } catch (Exception e) {
            throw new IllegalStateException("stubs/store-products.json unreadable", e);
        }
        return list;
    }

    public void queryProductDetailsAsync(ProductDetailsParams params, ProductDetailsListener detailsListener) {
        List<ProductDetail> list = products(params.productIdList);
        main.post(() -> detailsListener.onProductDetailsResponse(result(OK), list));
    }

    public void queryPurchasesAsync(String productType, PurchasesListener purchasesListener) {
        if (!GaaSignInClient.signedIn) {
            main.post(() -> purchasesListener.onPurchasesResponse(result(NEED_LOGIN), null));
            return;
        }
        List<PurchaseData> list = new ArrayList<>();
        for (PurchaseData p : owned) {
            boolean subscription = p.getRecurringState() != -1;
            if (productType.equals("all") || subscription == productType.equals("subscription")) list.add(p);
        }
        main.post(() -> purchasesListener.onPurchasesResponse(result(OK), list));
    }

    public IapResult launchPurchaseFlow(Activity activity, PurchaseFlowParams params) {
        if (!GaaSignInClient.signedIn) return result(NEED_LOGIN);
        if (products(List.of(params.productId)).isEmpty()) return result(ITEM_UNAVAILABLE);
        main.post(() -> listener.onPurchasesUpdated(result(USER_CANCELED), null));
        return result(OK);
    }

    private int finish(PurchaseData data, boolean consume) {
        if (!GaaSignInClient.signedIn) return NEED_LOGIN;
        for (PurchaseData p : owned) {
            if (p.getOrderId().equals(data.getOrderId())) {
                if (consume) owned.remove(p);
                return OK;
            }
        }
        return ITEM_NOT_OWNED;
    }

    public void consumeAsync(ConsumeParams params, ConsumeListener consumeListener) {
        IapResult r = result(finish(params.purchaseData, true));
        main.post(() -> consumeListener.onConsumeResponse(r, params.purchaseData));
    }

    public void acknowledgeAsync(AcknowledgeParams params, AcknowledgeListener acknowledgeListener) {
        IapResult r = result(finish(params.purchaseData, false));
        main.post(() -> acknowledgeListener.onAcknowledgeResponse(r, params.purchaseData));
    }

    public void launchLoginFlowAsync(Activity activity, IapResultListener resultListener) {
        IapResult r = result(GaaSignInClient.signedIn ? OK : USER_CANCELED);
        main.post(() -> resultListener.onResponse(r));
    }

    public void launchUpdateOrInstallFlow(Activity activity, IapResultListener resultListener) {
        // Always fails with code 3 and opens nothing; the real call starts the store's install or
        // update screen.
        main.post(() -> resultListener.onResponse(result(BILLING_UNAVAILABLE)));
    }
}
