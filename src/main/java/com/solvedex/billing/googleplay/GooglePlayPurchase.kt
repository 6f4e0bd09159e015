/*
 * Wraps a Google Play Purchase as an IPurchase and copies its fields at construction. When Google
 * Play gives no order id, the transaction id falls back to a SHA-256 hex digest of the purchase
 * token, or to the raw token if hashing throws.
 */
package com.solvedex.billing.googleplay

import com.android.billingclient.api.Purchase
import com.solvedex.billing.IPurchase
import com.solvedex.core.util.Logger
import java.security.MessageDigest

/**
 * GooglePlay의 Purchase 정보를 담은 IPurchase를 구현함
 */
data class GooglePlayPurchase internal constructor(private val purchase: Purchase):IPurchase{
    override val productIds: List<String> = purchase.products
    /**
     * The hashing helper runs during initialization but reads only its parameter, so it does not
     * depend on properties declared later.
     */
    override val transactionId: String = purchase.orderId ?: changePurchaseTokenToSHA256(purchase.purchaseToken)
    override val purchaseToken: String = purchase.purchaseToken
    override val receipt: String = purchase.originalJson
    override val signature: String = purchase.signature
    /**
     * receipt and payload both hold the same original JSON.
     */
    override val payload: String = purchase.originalJson
    override val isAcknowledged: Boolean = purchase.isAcknowledged

    /**
     * PurchaseState(구매 상태)
     * [Purchase.PurchaseState.UNSPECIFIED_STATE] : 0
     * [Purchase.PurchaseState.PURCHASED] : 1
     * [Purchase.PurchaseState.PENDING] : 2
     */
    val purchaseState = purchase.purchaseState

    /**
     * orderId가 없는 경우 purchaseToken을 sha256으로 해싱하여 사용
     */
    private fun changePurchaseTokenToSHA256(purchaseToken: String): String{
        return try {
            // Kotlin's toByteArray encodes as UTF-8, so the same token always yields the same id.
            val bytes = MessageDigest
                .getInstance("SHA-256")
                .digest(purchaseToken.toByteArray())
            val sb = StringBuilder()
            for(i in bytes.indices){
                // Each byte becomes two lowercase hex digits, so the 32-byte digest yields a
                // 64-character string.
                sb.append(String.format("%02x",bytes[i]))
            }
            sb.toString()
        }catch (e:Exception){
            Logger.e("Error occurred while hashing purchaseToken: ${e.message}")
            // Returning the unhashed token keeps construction from failing when the digest cannot
            // be computed.
            purchaseToken
        }
    }
}
