/*
 * Merges a batch of store purchases into the client's purchase cache and notifies the client's
 * listener once for each newly accepted purchase, after converting it to the internal purchase
 * type.
 */
package com.solvedex.billing.onestore

import com.solvedex.core.util.Logger
import com.lanrania.sdk.iap.PurchaseData

/**
 * 주문번호가 있고, 사용 가능한 상품이며, 아직 캐시되지 않은 구매만 처리한다.
 */
@Suppress("NAME_SHADOWING")
internal fun OnestoreBillingClient.processPurchaseList(purchasesList: List<PurchaseData>) {
    val purchasesList = purchasesList.toMutableList()
    val newPurchases = purchasesList.filter { purchase->
        val orderId = purchase.orderId.orEmpty()
        orderId.isNotEmpty() && this.isAvailableProduct(purchase.productId) && !this.isExistPurchase(orderId)
    }.toMutableList()
    this._cachedPurchases.addAll(newPurchases)
    Logger.d("processPurchases: latestPurchases ${this._cachedPurchases.size} newPurchases ${newPurchases.size}")
    newPurchases.map { it.toInternalPurchase() }.forEach {
        Logger.d("processPurchases: ProductID : ${it.productIds.first()}")
        // When no listener is set, nothing is delivered, yet the purchases stay cached.
        this._listener?.OnPurchaseSucceeded(it)
    }
}
