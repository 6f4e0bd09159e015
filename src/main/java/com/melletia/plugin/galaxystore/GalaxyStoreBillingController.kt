/*
 * Forwards product-detail, owned-list, payment, consume and operation-mode calls to the Samsung
 * IapHelper obtained for the given context, passing the caller's listener straight through. Every
 * call uses a safe call on the client, so once disposeIap has released it, each later call does
 * nothing and isAvailable reports false.
 */
package com.melletia.plugin.galaxystore

import android.content.Context
import com.samsung.android.sdk.iap.lib.helper.HelperDefine
import com.samsung.android.sdk.iap.lib.helper.IapHelper
import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener

class GalaxyStoreBillingController(context: Context) {

    private var mAvaliable = true
    /**
     * Nullable so that disposeIap can drop the helper, which turns every forwarding method below
     * into a no-op.
     */
    private var purchaseClient: IapHelper? = IapHelper.getInstance(context)

    fun setOperationMode(mode: HelperDefine.OperationMode) {
        purchaseClient?.setOperationMode(mode)
    }

    fun disposeIap() {
        // The helper is disposed before the reference is cleared, because after nulling nothing
        // could reach it to release it.
        purchaseClient?.dispose()
        purchaseClient = null
        mAvaliable = false
    }

    fun getProductDetails(productId: String, listener: OnGetProductsDetailsListener) {
        purchaseClient?.getProductsDetails(productId, listener);
    }

    fun getOwnedList(productType: String, listener: OnGetOwnedListListener) {
        purchaseClient?.getOwnedList(productType, listener)
    }

    fun requestProduct(productId: String, developerPayload: String, listener: OnPaymentListener) {
        purchaseClient?.startPayment(productId, developerPayload, listener)
    }

    fun consumeProduct(purchaseId: String, listener: OnConsumePurchasedItemsListener) {
        purchaseClient?.consumePurchasedItems(purchaseId, listener)
    }

    /**
     * Availability comes only from whether the client reference is still held, so it is true from
     * construction until disposeIap.
     */
    fun isAvailable(): Boolean {
        return purchaseClient != null
    }
}
