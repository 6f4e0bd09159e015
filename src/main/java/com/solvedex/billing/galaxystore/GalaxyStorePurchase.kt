/*
 * Turns Galaxy Store purchase records, from either an owned-product or a new-purchase value
 * object, into the shared IPurchase shape. Both secondary constructors map fields the same way,
 * and the receipt is a JSON object holding only the purchase ID.
 */
package com.solvedex.billing.galaxystore

import com.solvedex.billing.IPurchase
import com.google.gson.GsonBuilder
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo

internal data class GalaxyStorePurchase(
    override val productIds: List<String>,
    override val transactionId: String,
    override val purchaseToken: String,
    override val receipt: String,
    override val signature: String,
    override val payload: String,
    override val isAcknowledged: Boolean
) : IPurchase {
    /**
     * The signature is always empty. The store's raw JSON string is kept as the payload, and the
     * single item ID becomes a one-element product list.
     */
    constructor(purchase: OwnedProductVo, isAcknowledged: Boolean) : this(
        productIds = listOf(purchase.itemId),
        transactionId = purchase.paymentId,
        purchaseToken = purchase.purchaseId,
        receipt = GsonBuilder().create().toJson(Receipt(purchase.purchaseId)),
        signature = "",
        payload = purchase.jsonString,
        isAcknowledged = isAcknowledged
    )

    /**
     * Mirrors the owned-product constructor field for field, so a purchase maps the same whichever
     * store call produced it.
     */
    constructor(purchase: PurchaseVo, isAcknowledged: Boolean) : this(
        productIds = listOf(purchase.itemId),
        transactionId = purchase.paymentId,
        purchaseToken = purchase.purchaseId,
        receipt = GsonBuilder().create().toJson(Receipt(purchase.purchaseId)),
        signature = "",
        payload = purchase.jsonString,
        isAcknowledged = isAcknowledged
    )
}
