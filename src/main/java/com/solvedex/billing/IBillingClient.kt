/*
 * Defines the contract each store's billing client fulfils, plus the two listener types that carry
 * its results back. Results of initialization, purchases and product queries come through the
 * IBillingListener passed to initialize. clearAndFetchPurchases reports through its own
 * IBillingFetchPurchasesListener instead.
 */
package com.solvedex.billing

import android.app.Activity

/**
 * One store's billing client as the SDK drives it: each answer reaches the [IBillingListener]
 * given to [initialize].
 */
interface IBillingClient {
    val isAvailable: Boolean

    fun getStoreCode(): String

    fun initialize(activity: Activity, listener: IBillingListener, productConfigurations: List<ProductConfiguration>)

    fun startPurchase(activity: Activity, productId: String, offerToken: String, extraData: String): Boolean

    fun finishPurchase(orderId: String): Boolean

    fun queryProducts(productConfigurations: List<ProductConfiguration>)

    fun queryPurchases()

    fun clearAndFetchPurchases(fetchListener: IBillingFetchPurchasesListener)
}

interface IBillingListener {
    fun OnInitializeSucceeded(products: List<IProduct>)

    fun OnInitializeFailed(errorCode: Int, message: String)

    fun OnPurchaseSucceeded(purchase: IPurchase)

    /**
     * Failures carry the product id, so a caller can match them to the purchase it started.
     */
    fun OnPurchaseFailed(productId: String, errorCode: Int, message: String)

    fun OnFetchProductsSucceeded(products: List<IProduct>)

    fun OnFetchProductsFailed(errorCode: Int, message: String)
}

interface IBillingFetchPurchasesListener {
    fun OnFetchPurchasesSucceeded()

    fun OnFetchPurchasesFailed(errorCode: Int, message: String)
}
