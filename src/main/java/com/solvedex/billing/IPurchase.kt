/*
 * A store-neutral view of one purchase, as passed to OnPurchaseSucceeded; one purchase can cover
 * several product ids.
 */
package com.solvedex.billing

interface IPurchase {
    val productIds: List<String>
    val transactionId: String
    val purchaseToken: String
    val receipt: String
    val signature: String
    val payload: String
    val isAcknowledged: Boolean
}
