/*
 * Wraps a PurchaseClient bound to one Activity. initialize builds the client with the
 * constructor's purchase-update listener and the given public key, then starts the connection.
 * Every later method forwards to that client, and its results go to the listener passed in.
 * Results of requestPurchase are not returned here; they arrive through the purchase-update
 * listener.
 */
package com.melletia.plugin.onestore

import android.app.Activity

import com.lanrania.sdk.iap.ConsumeListener
import com.lanrania.sdk.iap.ConsumeParams
import com.lanrania.sdk.iap.IapResultListener
import com.lanrania.sdk.iap.ProductDetail
import com.lanrania.sdk.iap.ProductDetailsListener
import com.lanrania.sdk.iap.ProductDetailsParams
import com.lanrania.sdk.iap.PurchaseClient
import com.lanrania.sdk.iap.PurchaseClientStateListener
import com.lanrania.sdk.iap.PurchaseData
import com.lanrania.sdk.iap.PurchaseFlowParams
import com.lanrania.sdk.iap.PurchasesListener
import com.lanrania.sdk.iap.PurchasesUpdatedListener

class OnestoreBillingController(
    private val activity: Activity,
    private val purchasesUpdatedListener: PurchasesUpdatedListener
) {
    /**
     * Null until initialize runs, and every method uses safe calls, so a call made before that
     * returns without reaching the client or calling its listener.
     */
    private var purchaseClient: PurchaseClient? = null

    fun initialize(
        stateListener: PurchaseClientStateListener,
        publicKey: String
    ) {
        purchaseClient = PurchaseClient.newBuilder(activity)
            .setListener(purchasesUpdatedListener)
            .setBase64PublicKey(publicKey)
            .build()
        // Connecting is asynchronous, and its outcome is reported to stateListener rather than
        // returned.
        purchaseClient?.startConnection(stateListener)
    }

    fun loginToOnestore(loginResultListener: IapResultListener) {
        purchaseClient?.launchLoginFlowAsync(activity, loginResultListener)
    }

    fun updateOnestore(updateResultListener: IapResultListener) {
        purchaseClient?.launchUpdateOrInstallFlow(activity, updateResultListener)
    }

    fun queryProductDetails(
        productList: ArrayList<String>,
        queryListener: ProductDetailsListener
    ) {
        // The product type "all" covers every type, so one query returns details for mixed product
        // ids.
        val productDetailsParams =
            ProductDetailsParams.newBuilder().setProductIdList(productList)
                .setProductType("all").build()

        purchaseClient?.queryProductDetailsAsync(productDetailsParams, queryListener)
    }

    fun queryPurchases(queryListener: PurchasesListener) {
        purchaseClient?.queryPurchasesAsync("all", queryListener)
    }

    /**
     * Only the id, title and type of the given ProductDetail are passed to the purchase flow.
     */
    fun requestPurchase(productDetail: ProductDetail) {
        val purchaseFlowParams = PurchaseFlowParams.newBuilder()
            .setProductId(productDetail.productId)
            .setProductName(productDetail.title)
            .setProductType(productDetail.type)
            .build()

        purchaseClient?.launchPurchaseFlow(activity, purchaseFlowParams)
    }

    /**
     * Expects PurchaseData as delivered by queryPurchases or by the purchase-update listener.
     */
    fun consumeProduct(purchaseData: PurchaseData, consumeListener: ConsumeListener) {
        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseData(purchaseData)
            .build()

        purchaseClient?.consumeAsync(consumeParams, consumeListener)
    }

    /**
     * purchaseClient is not set back to null here, so calls made afterwards still reach the ended
     * client.
     */
    fun terminate() {
        purchaseClient?.endConnection()
    }
}
