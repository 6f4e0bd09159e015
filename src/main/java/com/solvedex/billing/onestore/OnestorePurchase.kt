/*
 * Exposes a PurchaseData as an IPurchase by copying its fields at construction; each purchase
 * carries exactly one product id.
 */
package com.solvedex.billing.onestore

import com.solvedex.billing.IPurchase
import com.lanrania.sdk.iap.PurchaseData
import kotlin.collections.listOf

data class OnestorePurchase(
    private val purchase: PurchaseData
) : IPurchase {
    override val productIds = listOf(purchase.productId)
    override val transactionId: String = purchase.orderId
    override val purchaseToken: String = purchase.purchaseToken
    override val receipt: String = purchase.originalJson
    override val signature: String = purchase.signature
    /**
     * Receipt and payload both hold the purchase's raw JSON.
     */
    override val payload: String = purchase.originalJson
    override val isAcknowledged = purchase.isAcknowledged
}
