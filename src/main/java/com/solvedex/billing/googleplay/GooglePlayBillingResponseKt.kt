/*
 * Translates a raw Google Play Billing response code into the library's store-neutral error types,
 * with one mapping each for initialization, purchase and product fetch. Each function extends Int,
 * so callers pass the response code straight in. Any code not listed falls to a catch-all variant.
 * The initialize and fetch mappings handle the same seven codes in the same way, while the
 * purchase mapping covers more codes, including the pending-state value defined on
 * GooglePlayBillingResponse.
 */
@file:JvmName("GooglePlayBillingResponseKt")

package com.solvedex.billing.googleplay

import com.android.billingclient.api.BillingClient
import com.solvedex.billing.BillingFetchError
import com.solvedex.billing.BillingInitializeError
import com.solvedex.billing.BillingPurchaseError

fun Int.toInitializeErrorFromGooglePlay(): BillingInitializeError{
    return when(this){
        BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> BillingInitializeError.ServiceUnavailable // 2
        BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> BillingInitializeError.Unavailable // 3
        BillingClient.BillingResponseCode.DEVELOPER_ERROR -> BillingInitializeError.DeveloperError // 5
        BillingClient.BillingResponseCode.ERROR -> BillingInitializeError.StoreInternalError // 6
        // Network error (12) and unsupported feature (-2) share ServiceUnavailable with code 2.
        // Disconnection (-1) lands on Unavailable, as billing unavailable (3) does, so the result
        // alone cannot say which code came in.
        BillingClient.BillingResponseCode.NETWORK_ERROR -> BillingInitializeError.ServiceUnavailable // 12
        BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> BillingInitializeError.Unavailable // -1
        BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> BillingInitializeError.ServiceUnavailable // -2
        else -> BillingInitializeError.UnknownFailed
    }
}

/**
 * Unlike the other two mappings, this one has variants for user cancellation, item-level failures
 * and pending payments, and its fallback is Unknown rather than UnknownFailed.
 */
fun Int.toPurchaseErrorFromGooglePlay(): BillingPurchaseError{
    return when(this){
        BillingClient.BillingResponseCode.USER_CANCELED -> BillingPurchaseError.UserCancelled // 1
        BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> BillingPurchaseError.Unavailable // 2
        BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> BillingPurchaseError.PaymentDeclined // 3
        BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> BillingPurchaseError.ProductUnavailable // 4
        BillingClient.BillingResponseCode.DEVELOPER_ERROR -> BillingPurchaseError.DeveloperError // 5
        BillingClient.BillingResponseCode.ERROR -> BillingPurchaseError.StoreInternalError // 6
        // ITEM_ALREADY_OWNED (7) is reported as ExistingPurchasePending. ITEM_NOT_OWNED (8) shares
        // the Unknown variant used by the fallback, so these two results cannot be told apart.
        BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> BillingPurchaseError.ExistingPurchasePending // 7
        BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> BillingPurchaseError.Unknown // 8
        BillingClient.BillingResponseCode.NETWORK_ERROR -> BillingPurchaseError.Unavailable // 12
        BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> BillingPurchaseError.Unavailable // -1
        BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> BillingPurchaseError.Unavailable // -2
        // Code 14 comes from the companion constant on GooglePlayBillingResponse, not from
        // BillingClient, so this branch matches only when a caller passes that value.
        GooglePlayBillingResponse.PURCHASE_STATE_PENDING -> BillingPurchaseError.PurchasePendingState // 14
        else -> BillingPurchaseError.Unknown
    }
}

/**
 * Matches toInitializeErrorFromGooglePlay branch for branch but returns BillingFetchError, so a
 * change made to one mapping is not carried over to the other.
 */
fun Int.toFetchErrorFromGooglePlay(): BillingFetchError{
    return when(this){
        BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> BillingFetchError.ServiceUnavailable // 2
        BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> BillingFetchError.Unavailable // 3
        BillingClient.BillingResponseCode.DEVELOPER_ERROR -> BillingFetchError.DeveloperError // 5
        BillingClient.BillingResponseCode.ERROR -> BillingFetchError.StoreInternalError // 6
        BillingClient.BillingResponseCode.NETWORK_ERROR -> BillingFetchError.ServiceUnavailable // 12
        BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> BillingFetchError.Unavailable // -1
        BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> BillingFetchError.ServiceUnavailable // -2
        else -> BillingFetchError.UnknownFailed
    }
}
